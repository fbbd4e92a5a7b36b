package util.core.sdk.device;

import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintSource;

import java.io.IOException;

import util.check.SecureCodec;
import util.device2.FingerprintSourceBase;

/**
 * Base of the legacy device fingerprint: the same digest as {@link FingerprintSourceBase}, built
 * segment by segment so that earlier layouts (flags) can be computed again.
 */
public abstract class Header extends FingerprintSourceBase {

    protected final Digest header = helper;

    protected byte[] headerBytes;

    public abstract void finish(boolean includeSignedData, int flags) throws IOException, DeviceFingerprintException;

    protected void loadSegment(final int flags) {
        header.update(new byte[]{(byte) flags});
    }

    protected void loadAllSegments() {
        header.reset();
    }

    protected void resetState() {
        readKeys();
    }

    protected void initState() {
        readStates();
    }

    protected void load() {
        readOffset();
    }

    @Override
    public byte[] loadFingerprint() {
        return headerBytes.clone();
    }

    public void closeStreams() {
        SecureCodec.xorBytes(headerBytes);
    }
}
