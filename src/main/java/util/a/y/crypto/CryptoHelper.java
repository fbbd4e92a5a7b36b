package util.a.y.crypto;

import android.util.Base64;

import com.welrotec.idp.mobile.core.util.SecureString;

import util.crypto.core.digest.Algorithm;
import util.cipher2.TeaCipher;
import util.bytes2.Sha256Digest;
import util.error.DecodeException;
import util.cipher3.CipherUtil;

class CryptoHelper {
	private static char keyCharB;
	private static char keyCharA;
	private static char keyCharD;
	private static char keyCharC;
	private static byte[] lookupTable;

	static {
		initState();
		keyCharC = '\uc3b5';
		keyCharA = '\u6f2b';
		keyCharB = '\ufda5';
		keyCharD = '\u1b61';
	}

	/**
	 * Concatenates /baseContent/, /prefix/ (if present), /suffix2/ and
	 * /extraSuffix/ (if present), in that order.
	 */
	private static byte[] concatSegments(byte[] baseContent, byte[] prefix,
			byte[] suffix2, byte[] extraSuffix) {
		byte[] result;

		int totalSize = baseContent.length + suffix2.length;

		int mode = (prefix != null) ? 0 : 1;
		switch (mode) {
		case 0:
			totalSize += prefix.length;
			break;
		case 1:
			break;
		default:
		}

		mode = (extraSuffix != null) ? 0 : 1;
		switch (mode) {
		case 0:
			totalSize += extraSuffix.length;
			break;
		case 1:
			break;
		default:
		}

		result = new byte[totalSize];
		int position = 0;

		System.arraycopy(baseContent, 0, result, position, baseContent.length);

		position += baseContent.length;

		mode = (prefix != null) ? 7 : 62;
		switch (mode) {
		case 62:
			break;
		default:
			System.arraycopy(prefix, 0, result, position, prefix.length);
			position += prefix.length;
			break;
		}

		System.arraycopy(suffix2, 0, result, position, suffix2.length);

		position += suffix2.length;

		mode = (extraSuffix != null) ? 0 : 1;
		switch (mode) {
		case 0:
			System.arraycopy(extraSuffix, 0, result, position,
					extraSuffix.length);
			break;
		case 1:
			break;
		default:
		}

		return result;
	}

	/**
	 * Builds a key with {@link CipherUtil#transformData} from
	 * /credentialBytes/ and the key material (/freeformBytes/ followed by
	 * /passphraseBytes/), transforms the concatenated segments with it and
	 * returns the result as Base64.
	 *
	 * @param b64PublicKey
	 *            The first segment of the transformed data.
	 *
	 * @param credentialBytes
	 *            The input of the key derivation.
	 *
	 * @param keyBitLength
	 *            Passed on to the key derivation.
	 *
	 * @param passphraseBytes
	 *            The second part of the key material.
	 *
	 * @param saltBytes
	 *            Optional last segment of the transformed data.
	 *
	 * @param freeformBytes
	 *            The first part of the key material and the third segment of
	 *            the transformed data.
	 *
	 * @param secondaryKeyB64
	 *            The second segment of the transformed data.
	 *
	 * @param publicKeyB64
	 *            Selects the transformation that is applied.
	 *
	 * @throws DecodeException
	 *             if a required argument is null.
	 */
	public static String encryptToBase64(SecureString b64PublicKey,
			SecureString credentialBytes, int keyBitLength,
			byte[] passphraseBytes, byte[] saltBytes, byte[] freeformBytes,
			SecureString secondaryKeyB64, SecureString publicKeyB64)
					throws DecodeException {
		byte[] buffer;
		byte[] keyArray;
		byte[] payload;

		switch (b64PublicKey != null ? 0 : 1) {
		case 0:
			switch (credentialBytes != null ? 0 : 1) {
			case 0:
				switch (passphraseBytes != null ? 0 : 1) {
				case 0:
					// key material: freeformBytes followed by passphraseBytes
					if (freeformBytes == null) {
						break;
					}
					payload = new byte[freeformBytes.length
							+ passphraseBytes.length];

					System.arraycopy(freeformBytes, 0, payload, 0,
							freeformBytes.length);
					System.arraycopy(passphraseBytes, 0, payload,
							freeformBytes.length, passphraseBytes.length);

					keyArray = CipherUtil.transformData(Algorithm.DEFAULT,
							credentialBytes.toByteArray(), payload,
							keyBitLength, 16);

					buffer = CryptoHelper.concatSegments(
							b64PublicKey.toByteArray(),
							secondaryKeyB64.toByteArray(), freeformBytes,
							saltBytes);

					byte[] encryptedCredentialBytes = SecureStrings
							.parseCredential(publicKeyB64)
							.transform(keyArray, buffer, 16);

					String encryptedCredential = Base64.encodeToString(
							encryptedCredentialBytes, 0x00000002);
					return encryptedCredential;
				default:
				}

			default:
			}

		default:
			throw new DecodeException(2, transformCharPairs("").intern());
		}
	}

	/**
	 * Transforms /halfB/ with the data built from a fixed prefix,
	 * /passphraseBytes/ and /halfA/, splits the result into two parts of
	 * /bitLength/ / 2 bytes and returns them as Base64 strings.
	 *
	 * @param passphraseBytes
	 *            Appended to the fixed prefix.
	 *
	 * @param halfA
	 *            Appended after /passphraseBytes/.
	 *
	 * @param halfB
	 *            The first input of the transformation.
	 *
	 * @param bitLength
	 *            Passed on to the transformation; half of it is the size of
	 *            each returned part.
	 *
	 * @param keyHex
	 *            Selects the transformation that is applied.
	 */
	public static String[] encryptSplitHalves(byte[] passphraseBytes,
			byte[] halfA, byte[] halfB, int bitLength, SecureString keyHex)
					throws DecodeException {
		try {
			String[] encBlocks;
			try {
				byte[] buffer0 = transformCharPairs("").intern()
						.getBytes(transformCharPairs("").intern());

				byte[] buffer = new byte[buffer0.length
						+ passphraseBytes.length + halfA.length];

				System.arraycopy(buffer0, 0, buffer, 0, buffer0.length);
				System.arraycopy(passphraseBytes, 0, buffer, buffer0.length,
						passphraseBytes.length);
				System.arraycopy(halfA, 0, buffer, buffer0.length
						+ passphraseBytes.length, halfA.length);

				byte[] resultBuffer = SecureStrings.parseCredential(keyHex)
						.transform(halfB, buffer, bitLength);

				if (resultBuffer == null) {
					String message = transformCharPairs("").intern();
					Throwable failure;
					try {
						failure = (Throwable) Exception.class
								.getDeclaredConstructor(String.class)
								.newInstance(message);
					} catch (Throwable throwable$) {
						Throwable target$ = throwable$.getCause();
						if (target$ != null) {
							throw target$;
						}
						throw throwable$;
					}
					throw failure;
				}

				encBlocks = new String[2];

				byte[] encHalf = new byte[bitLength / 2];

				System.arraycopy(resultBuffer, 0, encHalf, 0, encHalf.length);

				encBlocks[0] = Base64.encodeToString(
						encHalf, 0x00000002);

				System.arraycopy(resultBuffer, encHalf.length, encHalf, 0,
						encHalf.length);

				encBlocks[1] = Base64.encodeToString(
						encHalf, 0x00000002);

			} catch (Exception e) {
				String msg;
				try {
					msg = (String) Exception.class
							.getMethod(buildObfuscatedText(
									(byte) 0, (byte) 0, (byte) 0))
							.invoke(e);
				} catch (Throwable throwable$) {
					Throwable target$ = throwable$.getCause();
					if (target$ != null) {
						throw target$;
					}
					throw throwable$;
				}
				throw new DecodeException(1, msg);
			}
			return encBlocks;
		} catch (Throwable undeclared$) {
			throw sneakyThrow(undeclared$);
		}
	}

	/**
	 * Digests the provided segments, appends the digest to a fixed prefix and
	 * transforms /encriptionBlock/ with the combined data.
	 *
	 * @param encriptionBlock
	 *            The first input of the transformation.
	 *
	 * @param credentialSegments
	 *            Segments fed to the digest, in order.
	 *
	 * @param b64PublicKey
	 *            Selects the transformation that is applied.
	 *
	 * @return The Base64-encoded result (without line wrapping).
	 */
	public static String encryptJoined(byte[] encriptionBlock,
			String[] credentialSegments, SecureString b64PublicKey)
					throws DecodeException {
		try {
			try {
				Sha256Digest sha256 = new Sha256Digest();

				int digestLength = sha256.getDigestLength();

				byte[] secretBytes = transformCharPairs("").intern()
						.getBytes(transformCharPairs("").intern());

				byte[] dataCopy = new byte[secretBytes.length + digestLength];

				System.arraycopy(secretBytes, 0, dataCopy, 0, secretBytes.length);

				for (int i = 0; i < credentialSegments.length; i = i + 1) {
					byte[] bytes = credentialSegments[i]
							.getBytes(transformCharPairs("").intern());

					sha256.update(bytes, 0, bytes.length);
				}

				sha256.doFinal(dataCopy, secretBytes.length);

				byte[] resultBytes = SecureStrings.parseCredential(b64PublicKey)
						.transform(encriptionBlock, dataCopy, digestLength);

				String result = Base64.encodeToString(
						resultBytes, 0x00000002);

				return result;

			} catch (Exception e) {
				String msg;
				try {
					msg = (String) Exception.class
							.getMethod(buildObfuscatedText(
									(byte) 0, (byte) 0, (byte) 0))
							.invoke(e);
				} catch (Throwable throwable$) {
					Throwable target$ = throwable$.getCause();
					if (target$ != null) {
						throw target$;
					}
					throw throwable$;
				}
				throw new DecodeException(1, msg);
			}
		} catch (Throwable undeclared$) {
			throw sneakyThrow(undeclared$);
		}
	}

	private static String transformCharPairs(String data)
	{
		Object source = data;

		if (data != null)
		{
			source = data.toCharArray();
		}

		char[] chars = (char[]) source;
		char[] result = new char[chars.length];

		char[] pair = new char[2];

		for (int i = 0; i < chars.length; i = i + (2))
		{
			pair[0] = chars[i];
			pair[1] = chars[i + 1];

			TeaCipher.mixBlock(pair, keyCharB, keyCharA, keyCharD, keyCharC);

			result[i] = (char) (pair[0]);
			result[i + 1] = (char) (pair[1]);

		}

		// the first decoded char holds the length of the text that follows
		return new String(result, 1, result[0]);
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable t)
					throws T {
		throw (T) t;
	}

	// Builds a text whose bytes are each derived from the previous byte and
	// an entry of the lookup table.
	private static String buildObfuscatedText(int length, byte randKey,
			short complexity) {
		int value = 116 - 3 * randKey;
		int index = 4 - 3 * complexity;
		int lastIndex = 2 * length;
		lastIndex += 8;
		int position = 0;
		byte[] table = lookupTable;
		byte[] resultArray = new byte[lastIndex];
		lastIndex--;
		int previous = 0;
		int delta = 0;
		boolean writing;
		if (table == null) {
			previous = index;
			delta = lastIndex;
			writing = false;
		} else {
			writing = true;
		}
		while (true) {
			if (writing) {
				resultArray[position] = (byte) value;
				if (position++ == lastIndex) {
					return new String(resultArray, 0);
				}
				previous = value;
				delta = table[index];
				writing = false;
				continue;
			}
			index++;
			value = previous + -delta + 2;
			writing = true;
		}
	}

	private static void initState() {
		lookupTable = new byte[] {};
	}
}
