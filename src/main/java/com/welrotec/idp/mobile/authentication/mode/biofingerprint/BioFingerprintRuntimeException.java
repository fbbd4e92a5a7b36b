/*
 * Unchecked exception for the fingerprint authentication mode that passes a message, and
 * optionally a cause, on to IdpRuntimeException.
 */
package com.welrotec.idp.mobile.authentication.mode.biofingerprint;

import com.welrotec.idp.mobile.core.IdpRuntimeException;

/**
 * Runtime exception for BioFingerprint authentication mode
 */
@Deprecated
public class BioFingerprintRuntimeException extends IdpRuntimeException{

	public BioFingerprintRuntimeException(
			int domain,
			String message,
			Throwable cause) {
        super(message, cause);
    }

	public BioFingerprintRuntimeException(int domain, String message) {
        super(message);
    }

}
