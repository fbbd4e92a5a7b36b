package com.welrotec.idp.mobile.qr.emv.exception;

/**
 * Thrown when a QR string cannot be decoded; the code tells which rule it broke.
 */
public class EmvException extends Exception {

    private final int code;

    public EmvException(final String message, final int code, final Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
