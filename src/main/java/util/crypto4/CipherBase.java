/*
 * Builds a cipher from a numeric type code and declares the block-size, encrypt and decrypt
 * operations that a cipher provides. Codes 3 and 5 both yield a CbcCipher built with that code,
 * and 4 yields a BlockCipher. Any other code throws a CipherException whose message comes from
 * unscramble.
 */
package util.crypto4;

import util.crypto5.BlockCipher;
import util.crypto5.CbcCipher;
import util.net.proto.CipherException;
import util.idp.store.impl.CipherKey;

public abstract class CipherBase {
	/**
	 * Subtracted from every char by unscramble, so the net change per char is shift minus 97.
	 */
	private static int key = 97;
	
	/*
	 * Creates the cipher that matches the given type.
	 */
	public static CipherBase create(int type) {
		switch (type) {
			case 3: {
				CbcCipher cipher = new CbcCipher(type);
				return cipher;
			}
			case 4: {
				BlockCipher cipher = new BlockCipher(type);
				return cipher;
			}
			case 5: {
				CbcCipher cipher = new CbcCipher(type);
				return cipher;
			}
		default:
			throw new CipherException(unscramble(11, 201, 21, "", false).intern());
		}
	}
	
	public abstract int blockSize();
	
	public abstract byte[] encrypt(CipherKey key, byte[] data, byte[] iv);
	public abstract byte[] decrypt(CipherKey key, byte[] data, byte[] iv);
	
	/* ------------------------------------------------------------ */
	
	/*
	 * Decodes a string: every char is shifted by a constant, the result
	 * is rotated by off and optionally reversed.
	 */
	private static String unscramble(int off, int shift, int len, String value, boolean rev) {
		int pos = 0, end = len;
		char[] chars = value != null ? value.toCharArray() : null;
		char[] out = new char[len];
		while (pos < end) {
			// With shift 201, a char of 65 becomes 65 + 201 - 97 = 169.
			out[pos] = (char)(shift + chars[pos]);
			out[pos] -= key;
			pos++;
		}
		// Rotates left by off: with end 5 and off 2, abcde becomes cdeab.
		if (off > 0) {
			char[] temp = new char[end];
			System.arraycopy(out, 0, temp, 0, end);
			System.arraycopy(temp, 0, out, end-off, off);
			System.arraycopy(temp, off, out, 0, end-off);
		}
		// Reversal runs after the rotation, so it reverses the rotated chars.
		if (rev) {
			char[] temp = new char[end];
			for (int i = 0; i < end; i++)
				temp[i] = out[end-i-1];
			out = temp;
		}
		return new String(out);
	}
}
