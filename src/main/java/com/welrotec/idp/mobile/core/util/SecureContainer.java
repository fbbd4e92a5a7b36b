package com.welrotec.idp.mobile.core.util;

/**
 * A container of sensitive bytes that can be copied out and wiped.
 */
public interface SecureContainer {

	/**
	 * @return a copy of the content; the caller wipes it after use.
	 */
	byte[] toByteArray();

	/**
	 * @return the number of bytes held.
	 */
	int length();

	/**
	 * Overwrites the content.
	 */
	void wipe();

	/**
	 * @return an independent copy of this container.
	 */
	SecureContainer clone_3();
}
