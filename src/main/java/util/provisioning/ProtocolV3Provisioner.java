/*
 * Builds and verifies key bundles for a version-3 mobile provisioning exchange. createRequest
 * checks its inputs and draws two random 16-byte keys. buildResponse then packs those keys with a
 * blob expanded from the user code and an 8-byte UTC timestamp, RSA-encrypts the result with the
 * device id and public key, and returns it inside a SecretKeyBundle. submit passes a bundle and
 * the server's session data to verifyResponse, which checks a trailing 32-byte value made with the
 * secondary key, decrypts the rest with the primary key and parses the header into
 * ProvisioningV3Params. Both paths stop once ActivationManager reports activation, and each wipes
 * its temporary byte arrays in a finally block.
 */
package util.provisioning;

import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.core.util.Tools;
import com.welrotec.idp.mobile.otp.provisioning.IdpProvisioningException;
import com.welrotec.idp.mobile.otp.provisioning.MobileProvisioningProtocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import util.cipher2.ModularMath;
import util.check.SecureBytes;
import util.check.EncodedSecureString;
import util.check.SecureCodec;
import util.cipher.BlobCodec;
import util.cipher3.CipherUtil2;
import org.bouncycastle.crypto.CryptoException;
import util.crypto4.CipherBase;
import util.crypto4.CryptoUtil;
import util.crypto4.RandomSource;
import util.idp.store.impl.CipherKey;
import util.net.proto.ActivationManager;
import util.net.proto.CodedException;
import util.error.DeviceLockedException;

public class ProtocolV3Provisioner extends RequestFactory {

	/**
	 * Accepted lengths for session data; verifyResponse and isValid accept a length only if it
	 * appears in this array.
	 */
	private static final int[] expectedSizes;
	/**
	 * Lookup table that decodeString indexes with positions computed from charKey.
	 */
	private static char[] charTable;
	private static char charKey;

	static {
		// Fills the decoding tables in the static initializer, so they are set before any method
		// of the class can build a message with decodeString.
		initTables();
		expectedSizes = new int[]{};
	}

	/**
	 * Rejects a null user code, device id, public key or random source with
	 * IllegalArgumentException; otpAppId is neither checked nor passed on.
	 */
	@Override
	public SecretKeyBundle createRequest(final SecureString userCode,final String otpAppId,final byte[] deviceId,final byte[] rsaPub, final RandomSource rand)
			throws CryptoException, CodedException {

		 if(null == userCode)
		 {
		 throw new IllegalArgumentException(decodeString((byte) 40,
							23,
								"").intern());
		 }

		 if(null == deviceId)
		 {
		 throw new IllegalArgumentException(decodeString((byte) 40,
							23,
								"").intern());
		 }

		 if(null == rsaPub)
		 {
		 throw new IllegalArgumentException(decodeString((byte) 40,
							23,
								"").intern());
		 }

		 if(null == rand)
		 {
		 throw new IllegalArgumentException(decodeString((byte) 40,
							23,
								"").intern());
		 }

		// ///////////////////////////////////////////////////////////////
		// create the two master keys
		// ///////////////////////////////////////////////////////////////
		return  buildResponse(userCode,
                deviceId,
                rsaPub,
               rand,
               new SecureBytes(new SecureBytes(rand.randomBytes(16),true).toByteArray(), true),
                new SecureBytes(new SecureBytes(rand.randomBytes(16),true).toByteArray(), true));
	}

	/**
	 * Takes both keys from the caller instead of generating them. userCode must be an
	 * EncodedSecureString, or the cast below throws ClassCastException.
	 */
	public SecretKeyBundle buildResponse(final SecureString userCode,final byte[] deviceId,final byte[] rsaPub, final RandomSource rand, final SecureBytes primaryKey, final SecureBytes secondaryKey)
			throws CryptoException, CodedException {


		// high level gate on the activation manager state
		if (ActivationManager.getInstance().isActivated()) {
			throw new DeviceLockedException(decodeString((byte) 35,
							17,
								"").intern());
		}

		// Starts as a 48-byte array, so the finally block still has a content array to wipe if
		// blob encoding fails before concat replaces it.
		byte[] content = new byte[48];

        byte[] blob = null;
        byte[] primaryKeyBytes = null;
        byte[] secondaryKeyBytes = null;

        // The raw code bytes are wiped in finally once the blob has been derived from them.
        EncodedSecureString code=(EncodedSecureString)userCode;
        byte[] codeBytes = code.toByteArray();

	try{

			// expand the user code into a blob
			blob = BlobCodec.encodeBlob(codeBytes, 2, 14, 8, true, rand);

			// create a timestamp (8 bytes, 64-bit, in network byte order)
			ByteBuffer timestampByteBuffer = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN).putLong(Tools.getUtc());

			// Content order is primary key, secondary key, blob, then timestamp. The arrays taken
			// out here are wiped in finally, while the SecureBytes objects themselves go into the
			// returned bundle.
			primaryKeyBytes = primaryKey.toByteArray();
			secondaryKeyBytes = secondaryKey.toByteArray();

			// concatenate into the key bundle content
			content = SecureCodec.concat(primaryKeyBytes,secondaryKeyBytes,blob,timestampByteBuffer.array());
			// encrypt the key bundle
			byte[] encryptedKeyBundle = CipherUtil2.rsaEncrypt(deviceId,rsaPub,content);

			// return assembled key bundle
			return new SecretKeyBundle(MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V3.getVersion(), primaryKey, secondaryKey, encryptedKeyBundle);

		} finally {
			// Runs on success and on failure, clearing every intermediate plaintext; only the
			// encrypted bundle leaves the method.
			SecureCodec.xorBytes( content);
			SecureCodec.xorBytes( blob);
			SecureCodec.xorBytes( primaryKeyBytes);
			SecureCodec.xorBytes( secondaryKeyBytes);
			SecureCodec.xorBytes( codeBytes);
		}
	}

	/**
	 * Session data is a body followed by a 32-byte check value. The secondary key must reproduce
	 * that check value from the body, the primary key decrypts the body, and the header then lays
	 * out version, operation, vi, ocop, cop, a 16-byte IV at offsets 5 to 20, and a hash starting
	 * at offset 21.
	 */
	public ProvisioningV3Params verifyResponse(
			final SecretKeyBundle unencryptedSecretKeyBundle,
			final SessionData sessionData) {



		byte[] plaintextFromEncryptedSegments = null;
		byte[] ciphertextFromPlaintext = null;
		byte[] computedCiphertext = null;
		byte[] hash = null;
		byte[] iv = null;
		byte[] primaryKeyBytes = null;
		byte[] secondaryKeyBytes = null;
		byte[] plaintext = null;

		// Every verification failure below throws this same message, so callers cannot tell which
		// check failed.
		final String FAILED = decodeString((byte) 76,
							94,
								"").intern();

		if (ActivationManager.getInstance().isActivated()) {
			throw new DeviceLockedException(decodeString((byte) 35,
							17,
								"").intern());
		}
		if (null == unencryptedSecretKeyBundle) {
		 throw new IllegalArgumentException(decodeString((byte) 40,
							23,
								"").intern());
		}
		if (null == sessionData) {
		 throw new IllegalArgumentException(decodeString((byte) 40,
							23,
								"").intern());
		}
		if (null == sessionData.getData()) {
		 throw new IllegalArgumentException(decodeString((byte) 40,
							23,
								"").intern());
		}
		// The bundle must carry the V3 version number before any of its keys are used.
		if (MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V3.getVersion() != unencryptedSecretKeyBundle.getVersion()) {
			throw new IllegalArgumentException(decodeString((byte) 34,
							41,
								"").intern());
		}


        // Linear search through expectedSizes; i ends equal to the array length only when no entry
        // matches.
        int i = 0;
        while (i < expectedSizes.length) {
            if (sessionData.getData().length == expectedSizes[i]){
                break;
            }

            i++;
        }
        if (expectedSizes.length == i) {
       	  throw new IllegalArgumentException(decodeString((byte) 6,
							27,
								"").intern());
        }

         try {
			//  Parse inbound payload: the last 32 bytes follow the encrypted segment
			ciphertextFromPlaintext = SecureCodec.copyRange(sessionData.getData(),0,(sessionData.getData().length)- 32);
			plaintextFromEncryptedSegments = SecureCodec.copyRange(sessionData.getData(),(sessionData.getData().length)- 32, sessionData.getData().length);

			primaryKeyBytes = unencryptedSecretKeyBundle.getPrimaryKey().toByteArray();

			secondaryKeyBytes = unencryptedSecretKeyBundle.getSecondaryKey().toByteArray();

			computedCiphertext = CipherUtil2.encrypt(decodeString((byte) 19,
							7,
								"").intern(),
					secondaryKeyBytes,ciphertextFromPlaintext);

			// Compare the computed ciphertext to the ciphertext in the payload
			if (computedCiphertext.length != plaintextFromEncryptedSegments.length) {
				throw new IdpRuntimeException(FAILED);
			}

			// The length is compared first, so Arrays.equals only sees arrays of equal size.
			if (!Arrays.equals(computedCiphertext, plaintextFromEncryptedSegments)) {
				throw new IdpRuntimeException(FAILED);
			}

			// Decrypt
			CipherBase cipherBase = CipherBase.create(3);
			// Uses cipher type 3 with a newly allocated IV array of one block length.
			plaintext = cipherBase.decrypt(new CipherKey(primaryKeyBytes,
							decodeString((byte) 69, 3, "").intern()), ciphertextFromPlaintext, new byte[cipherBase.blockSize()]);

			// Check the protocol version in the header
			if(MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V3.getVersion()!= plaintext[0]) {
				// The first decrypted byte must again be the V3 version number.
				throw new IdpRuntimeException(FAILED);
			}

			// Check the operation type and its header fields
			byte operation = plaintext[1];
			// Operation 1 needs vi equal to 16 and ocop no greater than 99; operation 2 needs vi
			// of 20, 32 or 64 and ocop equal to 0xFF. Any other operation skips these checks.
			switch (operation) {
			case 1:
				if (16 != plaintext[2])
				{
					throw new IdpRuntimeException(FAILED);
				}

				if (plaintext[3] > 99) {
					throw new IdpRuntimeException(FAILED);
				}
				break;
			case 2:
				if (20 != plaintext[2] && 32 != plaintext[2] && 64 != plaintext[2])
				{
					throw new IdpRuntimeException(FAILED);
				}

				if (plaintext[3] != (byte)0xFF)
				{
					throw new IdpRuntimeException(FAILED);
				}
				break;
			default:
				break;
			}

			// Pull individual fields from header
			byte vi=plaintext[2];
			// Masking with 0xFF turns the bytes into values 0 to 255, while vi stays a signed
			// byte.
			int ocop=plaintext[3]&0xFF;
			int cop=plaintext[4]&0xFF;
			// The hash length chi comes from vi, and the bound check keeps the copy inside
			// plaintext; for example, chi of 32 needs at least 53 plaintext bytes.
			int chi=CryptoUtil.unscrambleValue(false, vi, 16);
			if((21 + chi )> plaintext.length)
			{
				throw new IdpRuntimeException(FAILED);
			}


			hash = SecureCodec.copyRange(plaintext, 21, 21+
					chi);

			// Offsets 5 to 21 give the 16 bytes that lie between the header fields and the hash.
			iv = SecureCodec.copyRange(plaintext, 5, 21);

			return new ProvisioningV3Params(operation, vi, ocop, cop, iv,
					hash);
		} finally {
			SecureCodec.wipeAll(new byte[][]{ ciphertextFromPlaintext, plaintextFromEncryptedSegments, computedCiphertext, plaintext });
			SecureCodec.xorBytes( primaryKeyBytes );
			SecureCodec.xorBytes( secondaryKeyBytes);
			SecureCodec.wipeAll(new byte[][]{ iv, hash });
		}
	}

    /**
     * Fixed at 16 and not read from CipherBase.blockSize().
     */
    public static byte getBlockSize()
	{
		return 16;
	}

    /**
     * Returns true only when the value equals one of the lengths that verifyResponse accepts for
     * session data.
     */
    public static boolean isValid(
			final int idpOperationCounter) {

        for ( int i = 0; i < expectedSizes.length; i++) {

			if (idpOperationCounter == expectedSizes[i]) {
				return true;
			}

        }

		return  false;
	}

    /**
	 * Verifies the session data against the key bundle and returns the parsed parameters.
	 *
	 * @param unencryptedSecretKeyBundle
	 *            the key bundle built by the create request
	 * @param sessionData
	 *            the data to verify
	 * @return the parsed {@link MobileProvisioningProtocol#PROVISIONING_PROTOCOL_V3 PROVISIONING_PROTOCOL_V3} parameters
	 */
	@Override
	public ProvisioningResult submit(final SecretKeyBundle unencryptedSecretKeyBundle,
                                     final SessionData sessionData) throws CryptoException,
		IdpProvisioningException, CodedException{

		// Returning the parsed parameters as the result means ProvisioningV3Params is used here as
		// a ProvisioningResult.
		final ProvisioningV3Params provisioningV3Params = verifyResponse(unencryptedSecretKeyBundle,sessionData);
		return provisioningV3Params;
	}

	/**
	 * Sets the decoding table and the divisor that decodeString reads.
	 */
	static void initTables()
	{
				charTable = new char[]{

				};
				charKey = 6;

	}

	/**
	 * Decodes codeSize characters from input. An odd final character is only shifted down by
	 * shift. Equal pairs are shifted, and other pairs are split by charKey into quotient and
	 * remainder with ModularMath. Pairs with the same remainder wrap-decrement their quotients,
	 * pairs with the same quotient wrap-decrement their remainders, and all other pairs swap
	 * remainders. The resulting parts index charTable.
	 */
	private static String decodeString(final byte shift, final int codeSize, String input) {
		char[] encodedDataChars = null;
		// A null input leaves encodedDataChars null.
		if ( input != null )
		{
			encodedDataChars = input.toCharArray();
		}

		final char[] charCodes = charTable;
		final char divOffset = charKey;
		final char[] plainTextChars = new char[codeSize];
		int pairedLength = codeSize;

		// special case for odd number of characters: the last one is only shifted
		if (( pairedLength % 2) != 0 )
		{
			pairedLength--;
			plainTextChars[pairedLength] = (char)(encodedDataChars[pairedLength] - shift);
		}

		// Process everything in pairs. Equal pairs are only shifted, others are mapped through the table.
		if (pairedLength > 1)
		{
			for (int i = 0; i < pairedLength; i += 2)
			{
				final char ch1 = encodedDataChars[i];
				final char ch2 = encodedDataChars[i + 1];

				if (ch1 == ch2)
				{
					plainTextChars[i] = (char)(ch1 - shift);
					plainTextChars[i + 1] = (char)(ch2 - shift);
					continue;
				}

				final int qo1 = ModularMath.divide(ch1, divOffset);
				final int ro1 = ModularMath.remainder(ch1, divOffset);
				final int qo2 = ModularMath.divide(ch2, divOffset);
				final int ro2 = ModularMath.remainder(ch2, divOffset);

				if (ro1 == ro2)
				{
					final int qr1 = ModularMath.wrapDecrement(qo1, divOffset);
					final int qr2 = ModularMath.wrapDecrement(qo2, divOffset);
					final int fcc1 = ModularMath.multiplyAdd(qr1, ro1, divOffset);
					final int fcc2 = ModularMath.multiplyAdd(qr2, ro2, divOffset);
					plainTextChars[i] = charCodes[fcc1];
					plainTextChars[i + 1] = charCodes[fcc2];
					continue;
				}
				if (qo1 == qo2)
				{
					final int rr1 = ModularMath.wrapDecrement(ro1, divOffset);
					final int rr2 = ModularMath.wrapDecrement(ro2, divOffset);
					final int ffc1 = ModularMath.multiplyAdd(qo1, rr1, divOffset);
					final int ffc2 = ModularMath.multiplyAdd(qo2, rr2, divOffset);
					plainTextChars[i] = charCodes[ffc1];
					plainTextChars[i + 1] = charCodes[ffc2];
				} else
				{
					final int fc1 = ModularMath.multiplyAdd(qo1, ro2, divOffset);
					final int fc2 = ModularMath.multiplyAdd(qo2, ro1, divOffset);
					plainTextChars[i] = charCodes[fc1];
					plainTextChars[i + 1] = charCodes[fc2];
				}
			}
		}

		return new String(plainTextChars);
	}
	}
