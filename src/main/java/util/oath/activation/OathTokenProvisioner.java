/*
 * Provisions an OATH token over the session channel inherited from SessionRequest, either at once
 * through process or on an AsyncTask started by startProvisioning. Both paths get a
 * ProvisioningResult from the store and require its version to match protocolVersion. They check
 * the OATH_PROVISIONING feature for complete results, bind the result to the channel and write the
 * MODE byte. They sign when the result reports success, set the password and close the result in a
 * finally block. The background path then asks the TokenCallback for a token and reports either
 * the token or an IdpException back through that callback.
 */
package util.oath.activation;

import android.os.AsyncTask;
import android.os.Build;

import com.welrotec.idp.mobile.core.ActivationException;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpNetworkException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.otp.Token;
import com.welrotec.idp.mobile.otp.oath.OathToken;
import com.welrotec.idp.mobile.otp.provisioning.IdpProvisioningException;
import com.welrotec.idp.mobile.otp.provisioning.MobileProvisioningProtocol;

import java.util.Map;

import util.otp.config.TokenCallback;
import util.check.SecureCodec;
import util.cipher2.TeaCipher;
import util.activation.verify.ActivationFeature;
import util.fingerprint.AttributeKey;
import util.fingerprint.FingerprintCipher;
import util.error.DeviceLockedException;
import util.net.proto.ActivationManager;
import util.net.proto.CodedException;
import util.provisioning.CallbackFactory;
import util.provisioning.ProvisioningResult;
import util.session.flow.SessionRequest;

/**
 * Extends SessionRequest to add OATH specific token provisioning.
 * 
 * Note: startProvisioning performs provisioning in a background task.
 */
public class OathTokenProvisioner extends SessionRequest {
	/**
	 * Defaults to OTP and is replaced by the constructor; DUAL_SEED makes both paths demand
	 * protocol version 2 with flags 64.
	 */
	private OathToken.TokenCapability capability = OathToken.TokenCapability.OTP;
	/**
	 * Expected protocol version; every result's getVersion is compared with it, and it is the base
	 * of the MODE byte.
	 */
	private byte protocolVersion = 2;
	/**
	 * Set by startProvisioning before the task runs and written to the channel under
	 * AttributeKey.COUNTER by the background task only.
	 */
	private int sdkLevel = 1;

	/** Constructor
	 * @param storage
	 * @param cipher
	 * @param capability Tells the provisioner what type of token interface is requested
	 */
	public OathTokenProvisioner(final CallbackFactory storage, final FingerprintCipher cipher, final OathToken.TokenCapability capability) {
		super(storage, cipher);

		SecureCodec.checkAllNotNull(new Object[]{capability});

		this.capability = capability;
	}
	
	/** Provisions synchronously. Protocol versions from V5 on are rejected.
	 * @param fingerprintPassword
	 * @param version
	 * @throws IdpNetworkException
	 * @throws IdpStorageException
	 * @throws PasswordManagerException
	 * @throws DeviceFingerprintException
	 * @throws CodedException
	 */
	@Override
	public void process( String fingerprintPassword, int version )
			throws IdpNetworkException, IdpStorageException, PasswordManagerException,
			DeviceFingerprintException, IdpProvisioningException, CodedException {
		SecureCodec.checkAllNotNull(new Object[]{fingerprintPassword});
		SecureCodec.checkAllNotNull(new Object[]{Integer.valueOf(version)});

		// Versions at or above V5 are refused before any result is created.
		if (version >= MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V5.getVersion()) {
			throw new IllegalArgumentException(decryptString("").intern());
		}

		// The version and feature checks run before the try, so the finally block that closes
		// result covers only the steps from the lock check on.
		ProvisioningResult result = this.store.createResult();

		if( result.getVersion() != this.protocolVersion ) {
			throw new IllegalStateException(decryptString("").intern());
		} else if (result.isComplete()) {
			if (!ActivationManager.getInstance().isFeatureEnabled(ActivationFeature.OATH_PROVISIONING)) {
				throw new ActivationException(decryptString("").intern());
			}
		}

		try {
			// Check for device lock
			if (ActivationManager.getLockMonitor().isLocked()) {
				throw new DeviceLockedException(decryptString("").intern());
			}

			// The result is bound to the channel before anything is written to it.
			result.bindChannel(this.channel);

			byte requestVersion = protocolVersion; // the version we request this operation with
			// Dual seed tokens need protocol version 2 with flags 64; the request version is then marked with 0x40
			if (this.capability == OathToken.TokenCapability.DUAL_SEED) {
				// With protocolVersion 2 and flags 64 the request byte becomes 2 | 0x40 = 0x42
				// (66); any other combination rejects a DUAL_SEED request.
				if (protocolVersion == 2 && result.getFlags() == 64) {
					requestVersion = (byte) (requestVersion | 0x40);
				} else {
					throw new IllegalStateException(decryptString("").intern());
				}
			}

			this.channel.write(AttributeKey.MODE, toBytes(requestVersion));

			// Signing uses the result's own challenge and signature and happens only when the
			// result reports success.
			if(result.isSuccess()) {
				this.channel.sign( result.getChallenge(), result.getSignature() );
			}
			
			this.channel.setPassword( fingerprintPassword );
		} finally {
			if (result != null) {
				result.close();
			}
		}

		return;
	}
	
	/**
	 * @param fingerprintPassword
	 * @param protocolVersion
	 * @param sdkLevel 
	 * @param activationData
	 * @param callback
	 */
	public void startProvisioning(final String fingerprintPassword, final int protocolVersion, final int sdkLevel, 
			final byte[] activationData, final TokenCallback callback) {
		SecureCodec.checkAllNotNull(new Object[]{fingerprintPassword});
		SecureCodec.checkAllNotNull(new Object[]{Integer.valueOf(protocolVersion)});
		SecureCodec.checkAllNotNull(new Object[]{callback});
		// sdkLevel is kept on the provisioner, not the task, so a second call before a task
		// reaches its COUNTER write changes the value that task writes.
		this.sdkLevel = sdkLevel;
		// executeOnExecutor exists from API level 11; THREAD_POOL_EXECUTOR lets tasks run in
		// parallel, while older levels fall back to plain execute.
		if (Build.VERSION.SDK_INT >= 11) {
			(new ProvisionTask(fingerprintPassword,protocolVersion, activationData,callback)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} else {
			(new ProvisionTask(fingerprintPassword, protocolVersion, activationData,callback)).execute(new Void[0]);
		}
	}
	
	/**
	 * Carries one request from startProvisioning: keyAlias receives the fingerprint password,
	 * payload the activation data and mode the protocol version argument.
	 */
	class ProvisionTask extends AsyncTask<Void, Void, AuthResult> {

		private String keyAlias;
		private byte[] payload;
		private TokenCallback callback;
		private int mode;

		public ProvisionTask(String keyAlias, int protocolVersion, byte[] payload, TokenCallback callback) {
			this.keyAlias = keyAlias;
			this.payload = payload;
			this.callback = callback;
			this.mode = protocolVersion;
		}

		/**
		 * Runs off the main thread. Success returns an AuthResult with no error, the callback's
		 * token and the result's attributes; an IdpException becomes an AuthResult holding only
		 * the error.
		 */
		@Override
		protected AuthResult doInBackground(Void... params) {
			ProvisioningResult result = null;
			try {
				result = OathTokenProvisioner.this.store.createResult();

				if (result.getVersion()!= OathTokenProvisioner.this.protocolVersion) {
					throw new IllegalStateException(decryptText("").intern());
				}

				byte version = OathTokenProvisioner.this.protocolVersion; // the version we request this operation with
				// Dual seed tokens need protocol version 2 with flags 64; the request version is then marked with 0x40
				if (OathTokenProvisioner.this.capability == OathToken.TokenCapability.DUAL_SEED) {
					// Here the dual-seed condition is checked only for results that are not
					// complete, whereas process checks it for every result.
					if (!result.isComplete()) {
						if (OathTokenProvisioner.this.protocolVersion == 2 && result.getFlags() == 64) {
							version = (byte) (version | 0x40);
						} else {
							throw new IllegalStateException(decryptText("").intern());
						}
					}
				}

				if (result.isComplete()) {
					if(!ActivationManager.getInstance().isFeatureEnabled(ActivationFeature.OATH_PROVISIONING)) {
						throw new ActivationException(decryptText("").intern());
					}
				}

				result.bindChannel(OathTokenProvisioner.this.channel);

				OathTokenProvisioner.this.channel.write(AttributeKey.MODE, toBytes(version));
				
				OathTokenProvisioner.this.channel.write(AttributeKey.COUNTER, toBytes(OathTokenProvisioner.this.sdkLevel));
				
				if(result.isSuccess()) {
					OathTokenProvisioner.this.channel.sign( result.getChallenge(), result.getSignature() );
				}

				OathTokenProvisioner.this.channel.setPassword(this.keyAlias);

				// keyAlias is passed both to setPassword and to createToken, so the token is built
				// from the same string that was set as the channel password.
				Token token = callback.createToken(keyAlias, payload);
				Map tokenParams = result.getAttributes();
				return new SessionRequest.AuthResult(null, token, tokenParams);
			} catch (IdpException e) {
				return new SessionRequest.AuthResult( e, null, null);
			} finally {
				if (result != null) {
					result.close();
				}
			}
		}

		/**
		 * AsyncTask calls this on the main thread, and exactly one of onError or onTokenUpdated is
		 * invoked, chosen by whether an error was stored.
		 */
		@Override
		protected void onPostExecute(SessionRequest.AuthResult result) {
			if(result.getError() != null) {
				this.callback.onError(result.getError());
			} else {
				this.callback.onTokenUpdated(result.getToken(), result.getParams());
			}
		}
	}
	
	/**
	 * Decrypts an obfuscated string: the characters are mixed in pairs, the first
	 * resulting character holds the length of the text that follows.
	 * @param input
	 * @return decrypted string
	 */
	private static String decryptString(String input) {
		char[] buffer0 = input.toCharArray();
		char[] buffer1 = new char[buffer0.length];

		char[] messageLengthBuffer = new char[2];
		int i1 = 0;
		// The loop steps by two and reads buffer0[i1 + 1], so the input length must be even.
		while(i1 < buffer0.length) {
			messageLengthBuffer[0] = buffer0[i1];
			messageLengthBuffer[1] = buffer0[i1 + 1];
			TeaCipher.mixBlock(messageLengthBuffer, cipherKeyA, cipherKeyB, cipherKeyC, cipherKeyD);
			buffer1[i1] = messageLengthBuffer[0];
			buffer1[i1 + 1] = messageLengthBuffer[1];
			i1 += 2;
		}
		
		char messageLength = buffer1[0];
		
		// messageLength must not exceed buffer1.length - 1, or the String constructor throws
		// StringIndexOutOfBoundsException.
		String separation = new String(buffer1, 1, messageLength);

		return separation;
		
	}
	
	/**
	 * These four characters are the key passed to TeaCipher.mixBlock for every pair in
	 * decryptString.
	 */
	private static final char cipherKeyA = '\u79d0';
	private static final char cipherKeyB = '\u124c';
	private static final char cipherKeyC = '\u8242';
	private static final char cipherKeyD = '\u1563';

	/**
	 * Used only by decryptText.
	 */
	private static final long TEXT_KEY = 557395898818646819L;

	/**
	 * Decrypts an obfuscated string: the first character seeds the XOR mask of the rest.
	 * @param input
	 * @return decrypted string
	 */
	private static String decryptText(String input) {
		char[] chars = input.toCharArray();
		char seed = chars[0];
		// The output is one character shorter than the input because the first character serves
		// only as the seed.
		char[] output = new char[chars.length - 1];
		for (int i = 1; i < chars.length; i++) {
			// The mask at position i is i times the seed XORed with TEXT_KEY; the cast to char
			// keeps only the low 16 bits of the long result.
			output[i - 1] = (char) (chars[i] ^ i * seed ^ TEXT_KEY);
		}
		return new String(output);
	}
}
