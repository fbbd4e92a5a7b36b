package util.core.otp.config;

/**
 * The global device fingerprint setting, used for sources that carry no flag of their own.
 */
public final class FingerprintConfig {

    // As FingerprintSource: an invalid device fingerprint fails unless set otherwise.
    private static boolean failIfInvalid = true;

    private FingerprintConfig() {
    }

    public static boolean isFailIfInvalid() {
        return failIfInvalid;
    }
}
