/*
 * Extends the fingerprint source with a flag, set through the constructor and read by
 * FingerprintVerifier to decide whether this source's segments are loaded.
 */
package util.devicefingerprint;

import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintSource;

/**
 * A device fingerprint source carrying an additional flag.
 */
public class FingerprintSource extends DeviceFingerprintSource {

    protected boolean failIfInvalid = true;

    public FingerprintSource(boolean acceptPartialDF, byte[] randomHeader, Type... sources) {
        super(randomHeader, sources);
        this.failIfInvalid = acceptPartialDF;
    }

    public boolean isFailIfInvalid() {
        return failIfInvalid;
    }
}
