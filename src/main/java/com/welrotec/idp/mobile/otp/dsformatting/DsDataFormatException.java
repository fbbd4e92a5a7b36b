package com.welrotec.idp.mobile.otp.dsformatting;

import com.welrotec.idp.mobile.core.IdpRuntimeException;

/**
 * Exception thrown if the {@link DsFormattingDevice#getCapParameters(SecureString, Template.DomainType,
 * DsCapParameters.DsCapMode, DsTransactionData)} or {@link DsFormattingDevice#getCapParameters(Template.DomainType,
 * DsCapParameters.DsCapMode, DsTransactionData)} method determines that a template value does not match the expected
 * format.
 *
 */
public class DsDataFormatException extends IdpRuntimeException {

    /**
     * Constructs a <code>DsDataFormatException</code> without any message to the user.
     */
    public DsDataFormatException() {}

    /**
     * Constructs a <code>DsDataFormatException</code> with a message to the user containing an object array, the
     * numbers of which correspond to the placeholder numbers in the message.
     *
     * @param message
     *            The CAP/DS message to be formatted
     * @param objects
     *            One or more objects to be used in the formatting
     *
     */
    public DsDataFormatException(final String message, final Object... objects) {
        super(message, objects);
    }

    /**
     * Constructs a <code>DsDataFormatException</code> with a message to the user containing an object array, the
     * numbers of which correspond to the placeholder numbers in the message. The exception also contains a reference to
     * the object that caused this throwable.
     *
     * @param cause
     *            The object that caused this <code>Throwable</code> to be thrown
     * @param message
     *            The CAP/DS message to be formatted
     * @param objects
     *            One or more objects to be used in the formatting
     *
     */
    public DsDataFormatException(final Throwable cause, final String message, final Object... objects) {
        super(cause, message, objects);
    }

}
