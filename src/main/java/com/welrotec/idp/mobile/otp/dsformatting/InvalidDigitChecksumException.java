package com.welrotec.idp.mobile.otp.dsformatting;

import com.welrotec.idp.mobile.core.IdpException;

/**
 * Exception thrown if the {@link DsFormattingDevice#getTemplate(SecureString)} method determines that the checksum for
 * one or more digits of a template is invalid.
 *
 */
public class InvalidDigitChecksumException extends IdpException {

    /**
     * Expose the super class's constructor allowing to use this exception as a cause for another exception.
     * <p>
     * The <code>message</code> will not be presented to the user.
     *
     * @param cause
     *            The {@link Throwable} that caused this exception to occur
     * @param message
     *            A message describing the cause of the exception
     */
    public InvalidDigitChecksumException(final Throwable cause, final String message) {
        super(3000, 4200, cause, message);
    }

    /**
     * Constructs a <code>InvalidDigitChecksumException</code> with a human readable message.
     * <p>
     * The <code>message</code> will not be presented to the user.
     *
     * @param message
     *            a message describing the cause of the exception
     */
    public InvalidDigitChecksumException(final String message) {
        super(3000, 4200, message);
    }

}
