package com.welrotec.idp.mobile.core;

/**
 * Signals an security detector error.
 */
public final class IdpSecurityDetectorException extends IdpException {

    /**
     * Creates a new {@link IdpSecurityDetectorException}.
     *
     * @param errorCode the error code, should be one of {@link IdpResultCode#SECURITY_DETECTOR_HOOKING_INTERNAL_ERROR} or {@link IdpResultCode#SECURITY_DETECTOR_HOOKING_FRAMEWORK_DETECTION_FAILED}
     * @param message   the detail message
     * @param cause     the underlying cause
     */
    public IdpSecurityDetectorException(int errorCode, String message, Throwable cause) {
        // Fixes the domain at IDP (1000). The message is passed on as a format string, so a % in
        // it must be written %%.
        this(IdpResultDomain.IDP, errorCode, message, cause);
    }

    /**
     * Creates a new {@link IdpSecurityDetectorException}.
     *
     * @param domain    the domain, should be {@link IdpResultDomain#IDP}
     * @param errorCode the error code, should be one of {@link IdpResultCode#SECURITY_DETECTOR_HOOKING_INTERNAL_ERROR} or {@link IdpResultCode#SECURITY_DETECTOR_HOOKING_FRAMEWORK_DETECTION_FAILED}
     * @param message   the detail message
     * @param cause     the underlying cause
     */
    public IdpSecurityDetectorException(int domain, int errorCode, String message, Throwable cause) {
        // IdpException takes the cause before the message, so the two arguments are swapped here.
        super(domain, errorCode, cause, message);
    }
}
