package com.welrotec.idp.mobile.core.util;

/**
 * Secure string: its characters are held as encoded bytes and can be wiped.
 */
public interface SecureString extends SecureByteArray {

	/**
	 * @return the number of characters of the string.
	 */
	int stringLength();

	/**
	 * Appends the other string to this one.
	 *
	 * @param other the string to append.
	 * @return this string.
	 */
	SecureString append(SecureString other);

	/**
	 * @return an independent copy of this string.
	 */
	SecureString clone();
}
