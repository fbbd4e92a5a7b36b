package com.welrotec.idp.mobile.msp.exception;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpResultDomain;

/**
 * Raised when an MSP frame cannot be parsed, verified or decrypted. The code tells the cause.
 */
public class MspException extends IdpException {

    public MspException(int code, String message) {
        // the message is taken as text, not as a format
        super(IdpResultDomain.MSP_DOMAIN, code, message == null ? null : message.replace("%", "%%"));
    }
}
