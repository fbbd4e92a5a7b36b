package com.welrotec.idp.mobile.authentication.mode.biometric;

import com.welrotec.idp.mobile.authentication.IdpAuthException;

/**
 * Thrown if there are errors in the Biometric process.
 */
public class BiometricException extends IdpAuthException {

    private Exception exception = null;

    /**
     * Instantiates a new Biometric exception.
     *
     * @param domain  the error domain
     * @param code    the error code
     * @param message the error message
     */
    public BiometricException(final int domain, final int code, final String message) {
        super(code, message, domain);
    }

    /**
     * Gets the causing exception.
     *
     * @return the causing exception
     */
    public Exception getException() {
        return this.exception;
    }

    /**
     * Sets the causing exception. @param exception the causing exception
     */
    public void setException(Exception exception) {
        this.exception = exception;
    }

}
