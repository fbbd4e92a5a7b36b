/*
 * Unchecked exception that builds its message from a format and arguments, with no cause.
 */
package com.welrotec.idp.mobile.core;

public class IdpHookingException  extends IdpRuntimeException {
    public IdpHookingException(String errorMessageFormat, Object... args) {
        super(errorMessageFormat, args);
    }
}
