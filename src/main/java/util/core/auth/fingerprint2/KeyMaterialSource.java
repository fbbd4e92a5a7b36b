package util.core.auth.fingerprint2;

import util.crypto.wrap.FingerprintCallback;

/**
 * Native callback that supplies the device-fingerprint digest to the biometric flow.
 */
public class KeyMaterialSource extends FingerprintCallback {
}
