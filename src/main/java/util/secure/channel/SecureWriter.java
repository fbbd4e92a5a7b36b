/*
 * Provisions a password onto a fingerprint cipher channel for protocol V5 and later. process
 * checks its arguments, gets a ProvisioningResult from the store and requires its version to equal
 * protocolState. It then refuses to continue while ActivationManager reports a lock, binds the
 * channel, writes the state, flag and limit attributes, signs when the result succeeded and
 * finally sets the password. decodeString builds each exception message from its numeric key and
 * salt.
 */
package util.secure.channel;

import com.welrotec.idp.mobile.core.IdpNetworkException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.otp.provisioning.IdpProvisioningException;
import com.welrotec.idp.mobile.otp.provisioning.MobileProvisioningProtocol;

import util.check.SecureCodec;
import util.cipher2.BlockMixer;
import util.fingerprint.AttributeKey;
import util.fingerprint.FingerprintCipher;
import util.error.DeviceLockedException;
import util.net.proto.ActivationManager;
import util.net.proto.CodedException;
import util.provisioning.CallbackFactory;
import util.provisioning.ProvisioningResult;
import util.session.flow.SessionRequest;

public class SecureWriter extends SessionRequest {

	private byte protocolState = 1;

	public SecureWriter(CallbackFactory store, FingerprintCipher channel) {
		super(store, channel);
	}

	@Override
	public void process(String password, int protocolVersion) throws IdpNetworkException, IdpStorageException,
			PasswordManagerException, DeviceFingerprintException, IdpProvisioningException, CodedException {
		SecureCodec.checkAllNotNull(password);
		SecureCodec.checkAllNotNull(protocolVersion);
		// Versions below V5 are rejected before any result is created.
		if (protocolVersion < MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V5.getVersion())
			throw new IllegalArgumentException(decodeString(989961969, "", '\0', "", "").intern());

		ProvisioningResult result = this.store.createResult();
		if (result.getVersion() != protocolState)
			throw new IllegalStateException(decodeString(568119108, "", '\0', "", "").intern());

		// The finally block closes the result whether the lock check, the binding or any channel
		// write throws.
		try {
			if (ActivationManager.getInstance().isLocked()) {
				throw new DeviceLockedException(decodeString(1800726597, "", '\uc3a6', "", "").intern());
			}

			result.bindChannel(channel);
			// The version is checked again after bindChannel and must still be 1.
			if (result.getVersion() != 1)
				throw new IllegalStateException(decodeString(0, "", '\0', "", "").intern());
			// The high bit is set on the state: with protocolState 1 this gives 1 | 0x80 = 0x81.
			channel.write(AttributeKey.STATE, toBytes((byte) (protocolState | 0x80)));
			channel.write(AttributeKey.FLAG, new byte[] { 0 });
			channel.write(AttributeKey.LIMIT, new byte[] { 10 });
			// Signing happens only on success, but the password is set in both cases.
			if (result.isSuccess()) {
				channel.sign(result.getChallenge(), result.getSignature());

			}
			channel.setPassword(password);
		} finally {
			result.close();
		}
	}
	
	/**
	 * These are XORed into every decoded char; xorSalt and xorChar are set to zero, so only
	 * xorKey's low 16 bits change the output.
	 */
	private static long xorKey = -8537073351082166859L;
	private static int xorSalt;
	private static char xorChar;
	
	static {
		xorSalt = 0;
		xorChar = 0;
	}
	
	private static String decodeString(int key, String data, char salt, String signature, String formula) {
		char[] translator = signature.toCharArray();
		char[] value = formula.toCharArray();
		char[] representation = data.toCharArray();
		
		char[] word0 = representation.clone();
		char[] word1 = value.clone();

		word0[0] = (char) (word0[0] ^ salt);
		// Adding key through a char cast uses only its low 16 bits.
		word1[2] = (char) (word1[2] + (char) key);

		char[] result = new char[translator.length];
		
		for (int i = 0; i < result.length; i++) {
			BlockMixer.mix(word0, word1, i);
			// The output has one char per signature char, and word0 is read after mix runs for
			// each index: i=0 takes word0[3], i=1 takes word0[0].
			result[i] = (char) (translator[i] ^ word0[(i + 3) % 4] ^ xorKey ^ xorSalt ^ xorChar);
		}
		
		return new String(result);
    }
}
