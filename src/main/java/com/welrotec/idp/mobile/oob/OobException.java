package com.welrotec.idp.mobile.oob;

/**
 * Raised when an out-of-band operation fails.
 */
public class OobException extends Exception {

    public OobException(String message) {
        super(message);
    }

    public OobException(Throwable cause, String message) {
        super(message, cause);
    }
}
