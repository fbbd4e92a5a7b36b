package com.welrotec.idp.mobile.core;

import java.util.Locale;

/**
 * Exception thrown when activation is not performed with expected profile.
 */
public class ActivationException extends IdpRuntimeException {

    /**
     * Creates an instance of {@link ActivationException} with a message.
     *
     * @param message message
     */
    public ActivationException(final String message) {
        super(message);
    }

    /**
     * Creates an instance of {@link ActivationException} with a message, and cause.
     *
     * @param cause cause
     * @param message message
     * @param params parameters
     */
    public ActivationException(final Throwable cause, final String message, final Object... params) {
        super(String.format(Locale.US, message, params), cause);
    }
}
