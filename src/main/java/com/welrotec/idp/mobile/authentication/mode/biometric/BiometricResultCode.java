package com.welrotec.idp.mobile.authentication.mode.biometric;

/**
 * Result codes for biometric status checks and biometric errors.
 */
public class BiometricResultCode {

    /**
     * The constant BIOMETRIC_SUCCESS.
     */
    public static final int BIOMETRIC_SUCCESS = 0;
    /**
     * The constant BIOMETRIC_ERROR_HW_UNAVAILABLE.
     */
    public static final int BIOMETRIC_ERROR_HW_UNAVAILABLE = 1;
    /**
     * The constant BIOMETRIC_ERROR_NONE_ENROLLED.
     */
    public static final int BIOMETRIC_ERROR_NONE_ENROLLED = 11;
    /**
     * The constant BIOMETRIC_ERROR_NO_HARDWARE.
     */
    public static final int BIOMETRIC_ERROR_NO_HARDWARE = 12;

    /**
     * The constant UNEXPECTED_NULL_REFERENCE.
     */
    public static final int UNEXPECTED_NULL_REFERENCE = 6203;

    /**
     * The constant INVALID_KEY_SPEC_EXCEPTION.
     */
    public static final int INVALID_KEY_SPEC_EXCEPTION = 6205;

    /**
     * The constant INVALID_ALGORITHM_PARAMETER_EXCEPTION.
     */
    public static final int INVALID_ALGORITHM_PARAMETER_EXCEPTION = 6206;

    /**
     * The constant BIOMETRICAUTHENTICATIONCALLBACK_NULL_REFERENCE.
     */
    public static final int BIOMETRICAUTHENTICATIONCALLBACK_NULL_REFERENCE = 6209;

    /**
     * The constant BIOMETRICAUTHMODE_NOT_ACTIVATED.
     */
    public static final int BIOMETRICAUTHMODE_NOT_ACTIVATED = 6210;

    /**
     * The constant NO_CACHE.
     */
    public static final int NO_CACHE = 6215;

    /**
     * The constant PERMANENTLY_KEY_INVALIDATED_EXCEPTION.
     */
    public static final int PERMANENTLY_KEY_INVALIDATED_EXCEPTION = 6216;

    /**
     * The constant DEACTIVATE_ALL_TOKENS_ERROR.
     */
    public static final int DEACTIVATE_ALL_TOKENS_ERROR = 6217;

    public static final int FAILED_INIT_ASYM_CIPHER = 6219;

    private BiometricResultCode() {
    }
}
