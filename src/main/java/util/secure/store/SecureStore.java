/*
 * Declares a store of named string values and SecureString secrets: values are read with a
 * default, written with a secret, looked up, removed, or grouped as properties, and secrets are
 * fetched by name or by prefix and postfix.
 */
package util.secure.store;

import com.welrotec.idp.mobile.core.util.SecureString;

import util.error.DecodeException;

import java.util.Hashtable;

public interface SecureStore {


	void remove(String name) throws DecodeException;

	String getToken() throws DecodeException;

	String getValue(String name, String defaultValue) throws DecodeException;

	String putValue(String name, String value, SecureString secret);

	SecureString[] getSecrets(String name) throws DecodeException;

	SecureString[] findSecrets(String prefix, String postfix) throws DecodeException;

	String lookup(String name) throws DecodeException;


	Hashtable<String, String> getProperties(String name) throws DecodeException;

}
