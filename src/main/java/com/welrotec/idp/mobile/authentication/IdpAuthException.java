/*
 * Exception for the authentication layer that passes a fixed 4000 as the first argument to each
 * IdpException constructor, along with a result code, reason text and format arguments.
 */
package com.welrotec.idp.mobile.authentication;

import com.welrotec.idp.mobile.core.IdpException;

/**
 * IdP-Auth exception.
 */
public class IdpAuthException extends IdpException {
    public IdpAuthException(String reason, Object... arguments) {
        // With no explicit code, the result code is also 4000, so both leading arguments reach
        // IdpException as 4000.
        this(4000, reason, arguments);
    }
    public IdpAuthException(int resultCode, String reason, Object... arguments) {
        super(4000, resultCode, reason, arguments);
    }
    public IdpAuthException(int resultCode, Throwable throwable, String reason, Object... arguments) {
        super(4000, resultCode, throwable, reason, arguments);
    }
}
