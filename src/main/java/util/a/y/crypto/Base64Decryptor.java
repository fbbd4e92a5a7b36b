/*
 * Implements KeyDeriver by Base64-decoding the text of data and passing those bytes, with key, to
 * CipherUtil2.rsaEncrypt.
 */
package util.a.y.crypto;

import android.util.Base64;

import com.welrotec.idp.mobile.core.util.SecureString;

import util.cipher3.CipherUtil2;

public class Base64Decryptor implements KeyDeriver {

	@Override
	public byte[] deriveKey(SecureString data, byte[] key) {
		byte[] value;

		// Flag 0 is Base64.DEFAULT, so standard padded input is expected.
		value = CipherUtil2.rsaEncrypt(Base64.decode(data.toString(),
				0x00000000),
				key);

		return value;
	}

}
