package com.welrotec.idp.mobile.core.passwordmanager;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpResultDomain;

/**
 * Thrown by the password manager; {@link #getCode()} is one of the
 * {@code PASSWORD_MANAGER_*} codes of {@link com.welrotec.idp.mobile.core.IdpResultCode}.
 */
public class PasswordManagerException extends IdpException {

	public PasswordManagerException(int errorCode, String details) {
		super(IdpResultDomain.PASSWORD_MANAGEMENT, errorCode, details);
	}

	public PasswordManagerException(int errorCode, Throwable cause, String details) {
		super(IdpResultDomain.PASSWORD_MANAGEMENT, errorCode, cause, details);
	}
}
