/*
 * Exception for the fingerprint authentication mode that can hold one extra Exception, set by the
 * four-argument constructor or by setException.
 */
package com.welrotec.idp.mobile.authentication.mode.biofingerprint;

import com.welrotec.idp.mobile.authentication.IdpAuthException;

/**
 * Exception for BioFingerprint authentication mode
 */
@Deprecated
public class BioFingerprintException extends IdpAuthException {

	/**
	 * Stays null after the three-argument constructor until setException is called.
	 */
	private Exception exception = null;

	public BioFingerprintException(int errorDomain, int resultCode, String reason) {
		// The error domain is passed on as the only format argument for the reason text.
		super(resultCode, reason, errorDomain);
	}

	public BioFingerprintException(int errorDomain, int resultCode, String reason, Exception e) {
		super(resultCode, reason, errorDomain);
		this.exception = e;
	}

	/**
	 * Returns whichever exception was stored last, by the constructor or by setException, or null
	 * if none was given.
	 */
	public Exception getException() {
		return exception;
	}

	public void setException(Exception e) {
		this.exception = e;
	}
}
