package com.welrotec.idp.mobile.authentication.mode.biometric;

import com.welrotec.idp.mobile.core.IdpRuntimeException;

/**
 * The type Biometric runtime exception.
 */
public class BiometricRuntimeException extends IdpRuntimeException {
    /**
     * Constructor of BiometricRuntimeException
     *
     * @param resultCode       internal error code
     * @param exceptionMessage developer readable error message
     */
    public BiometricRuntimeException(int resultCode, String exceptionMessage) {
        super(exceptionMessage);
    }
}
