package util.check;

import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.util.SecureString;

import java.io.UnsupportedEncodingException;

import util.cipher2.ModularMath;

/**
 * This Secure String encodes the data as a character encoded string using a default charset.
 */
public class EncodedSecureString extends SecureBytes implements SecureString {

	/**
	 * Length of the string, -1 until set.
	 */
	protected int length = -1;
	
	/**
	 * Charset used to encode the string.
	 */
	protected String charset = decodeText((byte)29, 5, "").intern();

	private static char[] shuffledAlphabet;
	private static char shiftKey;

	static {
		shuffledAlphabet = new char[]{};
		shiftKey = '\u0005';
	}
	
	/**
	 * Empty instance, filled in by clone().
	 */
	protected EncodedSecureString() {
	}

	public EncodedSecureString(String content) {
		this(content, decodeText((byte)29, 5, "").intern());
	}
	
	
	public EncodedSecureString(String content, String charset) {
		SecureCodec.checkAllNotNull(new Object[]{content});
		SecureCodec.checkAllNotNull(new Object[]{charset});
		this.charset = charset;
		this.length = content.length();
		try {
			bytes = content.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			throw new IdpRuntimeException(e, decodeText((byte)120, 20, "").intern());
		}
	}
	
	
	public EncodedSecureString(byte[] content, boolean wipeSource) {
		this(content, decodeText((byte)29, 5, "").intern(), wipeSource);
	}
	
	
	public EncodedSecureString(byte[] contentBytes, String contentCharset, boolean wipeSource) {
		super(contentBytes, wipeSource);
		this.charset = contentCharset;
		this.length = contentBytes.length;
	}
	
	
	@Override
	public String toString() {
		byte[] clearBytes = null;
		try {
			clearBytes = toByteArray();
			return new String(clearBytes, charset);
		} catch (UnsupportedEncodingException e) {
			throw new IdpRuntimeException(e, decodeText((byte)120, 20, "").intern());
		} finally {
			SecureCodec.xorBytes(clearBytes);
		}
	}
	

	@Override
	public int stringLength() {
		return this.length;
	}
	
	
	public String getCharset() {
		return this.charset;
	}
	
	
	@Override
	public SecureString append(SecureString otherString) {
		SecureCodec.checkAllNotNull(new Object[]{otherString});
		EncodedSecureString otherEncodedSecureString = (EncodedSecureString)otherString;
		if (!charset.equals(decodeText((byte)29, 5, "").intern())) {
			throw new IllegalArgumentException(decodeText((byte)17, 58, "").intern());
		}
		if (!otherEncodedSecureString.charset.equals(decodeText((byte)29, 5, "").intern())) {
			throw new IllegalArgumentException(decodeText((byte)17, 58, "").intern());
		}
        byte[] contentCopy = this.toByteArray();
        byte[] otherCopy = otherEncodedSecureString.toByteArray();
        try {
            byte[] combined = SecureCodec.concat(contentCopy, otherCopy);
            SecureCodec.xorBytes(bytes);
            bytes = combined;
            length += otherEncodedSecureString.length;
        } finally {
            SecureCodec.wipeAll(new byte[][]{contentCopy, otherCopy});
        }
        return this;
	}

	
	@Override
	public SecureString clone() {
		EncodedSecureString clonedString = new EncodedSecureString();
		clonedString.bytes = toByteArray();
		clonedString.length = this.length;
		clonedString.charset = this.charset;
		return clonedString;
	}

	/**
	 * Decodes an encoded literal: equal character pairs are shifted back by the key,
	 * other pairs are mapped through the alphabet grid.
	 */
	private static String decodeText(byte key, int textLength, String text) {
		Object str = text;
		if (str != null) {
			str = ((String)str).toCharArray();
		}
		char[] enc = (char[])str;
		char[] alphabet = shuffledAlphabet;
		int mod = textLength;
		char sc = shiftKey;
		int sign = key;
		char[] dec = new char[mod];
		if (mod % 2 != 0) {
			mod--;
			dec[mod] = (char)(enc[mod] - sign);
		}
		if (mod > 1) {
			for (int i = 1; i < mod; i += 2) {
				char a = enc[i - 1];
				char b = enc[i];
				if (a == b) {
					// Compute the original characters.
					dec[i - 1] = (char)(a - sign);
					dec[i] = (char)(b - sign);
					continue;
				}
				// Compute the encoded indices.
				int ai = ModularMath.divide(a, sc);
				int ar = ModularMath.remainder(a, sc);
				int bi = ModularMath.divide(b, sc);
				int br = ModularMath.remainder(b, sc);
				int decodedA;
				int decodedB;
				if (ar == br) {
					ai = ModularMath.wrapDecrement(ai, sc);
					bi = ModularMath.wrapDecrement(bi, sc);
					decodedA = ModularMath.multiplyAdd(ai, ar, sc);
					decodedB = ModularMath.multiplyAdd(bi, br, sc);
				} else if (ai == bi) {
					ar = ModularMath.wrapDecrement(ar, sc);
					br = ModularMath.wrapDecrement(br, sc);
					decodedA = ModularMath.multiplyAdd(ai, ar, sc);
					decodedB = ModularMath.multiplyAdd(bi, br, sc);
				} else {
					decodedA = ModularMath.multiplyAdd(ai, br, sc);
					decodedB = ModularMath.multiplyAdd(bi, ar, sc);
				}
				// Translate the array indices to array values.
				dec[i - 1] = alphabet[decodedA];
				dec[i] = alphabet[decodedB];
			}
		}
		return new String(dec);
	}
}
