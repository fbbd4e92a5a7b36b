package util.sdk.internal.fingerprint;

/**
 * Native callback that supplies the device-fingerprint digest to the fingerprint flow.
 */
public class KeyMaterialSource extends util.core.auth.fingerprint2.KeyMaterialSource {
}
