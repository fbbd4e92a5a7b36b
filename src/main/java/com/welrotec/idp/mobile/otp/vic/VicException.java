package com.welrotec.idp.mobile.otp.vic;

import com.welrotec.idp.mobile.core.IdpException;

/**
 * Thrown in the case that a VIC token operation failed, which is indicated by exception cause. 
 *  
 */
public class VicException extends IdpException {

	public VicException( Throwable cause, String message )
	{
		super( 3000, 4300, cause, message );
	}
	
	public VicException( String message )
	{
		super( 3000, 4300, message );
	}
}
