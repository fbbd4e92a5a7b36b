package com.welrotec.idp.mobile.otp.cap;

import com.welrotec.idp.mobile.core.IdpException;

/**
 * Thrown whenever a wrapped counter change is detected.
 */
public class WrappedCounterException extends IdpException {

    /**
     * Constructs a WrappedCounterException instance.
     * @param cause the wrapped counter related exception
     * @param message the exception message.
     */
    public
    WrappedCounterException(final Throwable cause, final String message) {
        super(3000, 4100, cause, message);
    }

    /**
     * Constructs a WrappedCounterException instance.
     * @param message the exception message.
     */
    public
    WrappedCounterException(final String message) {
        super(3000, 4100, message);
    }
}
