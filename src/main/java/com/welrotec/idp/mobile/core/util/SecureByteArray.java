package com.welrotec.idp.mobile.core.util;

/**
 * Secure array of bytes.
 */
public interface SecureByteArray extends SecureContainer {

	/**
	 * @return an independent copy of this array.
	 */
	SecureByteArray clone_2();

	/**
	 * @return an independent copy of this array.
	 */
	SecureByteArray clone();
}
