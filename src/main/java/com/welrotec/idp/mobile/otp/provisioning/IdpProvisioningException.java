package com.welrotec.idp.mobile.otp.provisioning;

import com.welrotec.idp.mobile.core.IdpException;

/**
 * Thrown when there is a provisioning error with the
 * {@link com.welrotec.idp.mobile.otp.TokenManager TokenManager}.
 *  
 */
public class IdpProvisioningException extends IdpException {

	public IdpProvisioningException( String message ) {
		super(1000, 4000, message);
	}
	
	public IdpProvisioningException(String message, int providedError) {
		super(1000, providedError, message);
	}
}
