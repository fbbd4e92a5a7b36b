/*
 * Checked exception for storage failures, tagged with domain IDP by every constructor; the code is
 * TOKEN_STORAGE_OPERATION_FAILED unless the caller passes one.
 */
package com.welrotec.idp.mobile.core;

public class IdpStorageException  extends IdpException {

	/**
	 * The text goes through String.format as a pattern with no arguments, so a literal percent
	 * sign in it is read as a format specifier.
	 */
	public IdpStorageException(Throwable exception, String string) {
		super(IdpResultDomain.IDP, IdpResultCode.TOKEN_STORAGE_OPERATION_FAILED, exception, string);
	}
	

	public IdpStorageException(String string) {
		super(IdpResultDomain.IDP, IdpResultCode.TOKEN_STORAGE_OPERATION_FAILED, string);
	}
	

	public IdpStorageException(int errorCode, Throwable cause, String details){
		super(IdpResultDomain.IDP, errorCode, cause, details);
	}
	
	public IdpStorageException(int errorCode, String details){
		super(IdpResultDomain.IDP, errorCode, details);
	}
	
	public IdpStorageException(int errorDomain, int errorCode, Throwable cause, String details){
		super(IdpResultDomain.IDP, errorCode, cause, details);
	}
}
