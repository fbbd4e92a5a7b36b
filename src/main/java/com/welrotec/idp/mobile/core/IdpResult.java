package com.welrotec.idp.mobile.core;

import java.util.Set;

/**
 * The aim of this interface is to provide a standard way for library users to 
 * identify the results and errors notified by the SDK.
 * 
 * 
 */
public interface IdpResult {

	/**
	 * Indicates whether the execution of the operation finished successfully or not.
	 * 
	 * @return true if the operation succeeds; false otherwise.
	 */	
	boolean isSucceeded();
	
	/**
	 * Indicates whether the execution of the operation failed or not.
	 * 
	 * @return true if the operation fails; false otherwise.
	 */	
	boolean isFailed();
	
	/**
	 * Returns this error's code. For a description of this value, 
	 * see {@link #getMessage()}.
	 * 
	 * @return This error's code.
	 */
	int getCode();
	
	/**
	 * Returns this error's domain.
	 * 
	 * @return This error's domain. 
	 */
	int getDomain();
	
	/**
	 * A string containing a localized human readable description of what 
	 * has happened.
	 * 
	 * @return Return This error's message
	 */
	String getMessage();
	
	/**
	 * Returns this error's cause (the second exception in the exception 
	 * chain), which is kept in case of a previous step in the process fails. 
	 * See {@link java.lang.Throwable#getCause()}.
	 * 
	 * @return This error's cause in case of a previous step in the process fails,
	 * or null otherwise.
	 */
	Exception getException();

	
	/**
	 * 
	 * @return the keys involved
	 */
	Set<String> getUserInfoKeys();
	
	
	/**
	 * Returns the object that involved in the process, being represented by `key`.
	 * @param key is a string that identifies the value
	 * 
	 * @return the associated object if exist.
	 */
	Object getUserInfo(String key);
	
}
