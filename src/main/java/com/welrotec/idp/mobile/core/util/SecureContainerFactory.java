package com.welrotec.idp.mobile.core.util;

/**
 * Creates secure strings and secure byte arrays.
 */
public interface SecureContainerFactory {

	/**
	 * @param value the string to copy.
	 * @return a secure string in the default charset.
	 */
	SecureString fromString(String value);

	/**
	 * @param value the string to copy.
	 * @param charset the charset that encodes it.
	 * @return a secure string.
	 */
	SecureString fromString(String value, String charset);

	/**
	 * @param value the encoded characters.
	 * @param wipeValue whether to wipe {@code value} after the copy.
	 * @return a secure string.
	 */
	SecureString fromByteArray(byte[] value, boolean wipeValue);

	/**
	 * @param bytes the bytes to copy.
	 * @param wipeBytes whether to wipe {@code bytes} after the copy.
	 * @return a secure byte array.
	 */
	SecureByteArray createByteArray(byte[] bytes, boolean wipeBytes);
}
