package util.secure.core.device2;

import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;

/**
 * Computes the device fingerprint digest that the native library asks for.
 */
public interface FingerprintSource {

    byte[] computeDigest() throws DeviceFingerprintException;
}
