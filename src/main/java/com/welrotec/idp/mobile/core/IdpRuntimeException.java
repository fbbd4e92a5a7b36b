/*
 * Unchecked exception that builds its message with String.format from a pattern and arguments,
 * optionally chaining a cause.
 */
package com.welrotec.idp.mobile.core;

import java.util.Locale;

public class IdpRuntimeException extends RuntimeException {

    public IdpRuntimeException() {
    }

    public IdpRuntimeException(String errorMessageFormat, Object... args) {
        this(null, errorMessageFormat, args);
    }

    public IdpRuntimeException(Throwable cause, String errorMessageFormat, Object... args) {
        // Locale.US keeps numbers in the message formatted the same whatever the device locale.
        super(String.format(Locale.US, errorMessageFormat, args), cause);
    }
}
