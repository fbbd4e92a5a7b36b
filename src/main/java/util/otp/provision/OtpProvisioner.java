/*
 * Provisions an OTP token for provisioning protocols below V5, either in the caller's thread
 * through process or on an AsyncTask through provisionAsync. Both paths take a ProvisioningResult
 * from the inherited store, require its version to equal the instance's version field, bind it to
 * the inherited channel, write the VERSION attribute, sign the result's challenge when it reports
 * success, set the password, and close the result in a finally block. The async path also writes
 * the retry count that provisionAsync stored, then hands either an error or a listener-built token
 * back through onPostExecute.
 */
package util.otp.provision;

import android.os.AsyncTask;
import android.os.Build;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpNetworkException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.otp.provisioning.IdpProvisioningException;
import com.welrotec.idp.mobile.otp.provisioning.MobileProvisioningProtocol;

import util.check.SecureCodec;
import util.cipher2.BlowfishCipher;
import util.otp.config.TokenCallback;
import util.error.DeviceLockedException;
import util.fingerprint.AttributeKey;
import util.fingerprint.FingerprintCipher;
import util.net.proto.ActivationManager;
import util.net.proto.CodedException;
import util.provisioning.CallbackFactory;
import util.provisioning.ProvisioningResult;
import util.session.flow.SessionRequest;

public class OtpProvisioner extends SessionRequest {

    private static byte[] stringKey;
    private static int seed;
	private static int[] keyTable;
    static {
    	initTables();
    	keyTable = new int[] {};
    }

    /**
     * Compared with each ProvisioningResult's version and written to the channel as the VERSION
     * attribute, so both must agree for provisioning to go on.
     */
    private byte version = 1;
    /**
     * Instance state written by provisionAsync and read later by the worker in doInBackground, so
     * two overlapping provisionAsync calls on one instance share whichever value was stored last.
     */
    private int retries = 1;

    public OtpProvisioner(CallbackFactory store, FingerprintCipher cipher) {
        super(store, cipher);
    }

    @Override
    public void process(String password, int deviceFingerprint) throws IdpNetworkException, IdpStorageException,
            PasswordManagerException, DeviceFingerprintException, IdpProvisioningException, CodedException
    {
        SecureCodec.checkAllNotNull(new Object[] {password});
        SecureCodec.checkAllNotNull(new Object[] {deviceFingerprint});
        // only protocols older than V5 are handled here
        if (deviceFingerprint >= MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V5.getVersion())
            throw new IllegalArgumentException(decodeText(new int[] {}, 371).intern());
        ProvisioningResult result = store.createResult();
        if (result.getVersion() != version)
            throw new IllegalStateException(decodeText(new int[] {}, 23).intern());
        try {
			// Checked inside the try, so the finally block still closes the result when the device
			// is locked.
			if (ActivationManager.getInstance().isLocked())
				throw new DeviceLockedException(decodeText(new int[] {}, 17).intern());
            // The result is bound before any write, so the channel's attribute writes, signing and
            // password go through it.
            result.bindChannel(channel);
		    channel.write(AttributeKey.VERSION, toBytes(version));
            if (result.isSuccess()) {
            	channel.sign(result.getChallenge(), result.getSignature());
            }
			channel.setPassword(password);
        } finally {
            if (result != null) {
            	result.close();
            }
        }
    }

    // decrypts an obfuscated string literal block by block
    private static String decodeText(int[] text, int len) {
        char[] b = new char[4];
        char[] out = new char[text.length << 1];
        // The clone keeps any change cryptBlock makes to the key array out of the shared static
        // table used by later calls.
        int[] k = keyTable.clone();
        // Each pair of ints yields four chars, the high and low 16 bits of each, written to char
        // index 2i onward; for example, i=2 fills chars 4 to 7. An odd-length array throws on
        // text[i + 1], and len trims the output.
        for (int i = 0; i < text.length; i += 2) {
            b[0] = (char)(text[i] >> 16);
            b[1] = (char)(text[i]);
            b[2] = (char)(text[i + 1] >> 16);
            b[3] = (char)(text[i + 1]);
            BlowfishCipher.cryptBlock(b, k, false);
            out[i << 1] = b[0];
            out[(i << 1) + 1] = b[1];
            out[(i << 1) + 2] = b[2];
            out[(i << 1) + 3] = b[3];
        }
        return new String(out, 0, len);
    }

    public void provisionAsync(String password, int deviceFingerprint, int retries, byte[] userData, TokenCallback listener) {
        SecureCodec.checkAllNotNull(new Object[] {password});
        SecureCodec.checkAllNotNull(new Object[] {deviceFingerprint});
        SecureCodec.checkAllNotNull(new Object[] {listener});

        this.retries = retries;

        // From HONEYCOMB on, executeOnExecutor with the thread pool lets several workers run in
        // parallel, while older releases fall back to execute().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new ProvisionWorker(password, deviceFingerprint, userData, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new ProvisionWorker(password, deviceFingerprint, userData, listener).execute();
        }
    }

    // builds an obfuscated member name from the string key
    private static String decodeMethodName(byte valueSeed, byte indexSeed, short lengthSeed) {
        // Reading starts at key[indexSeed + 5] because index is incremented before each read. The
        // output holds 4 * lengthSeed + 8 bytes, so lengthSeed 0 gives 8, and each byte after the
        // first adds key[index] + 3 to the previous one.
        int index = indexSeed + 4;
        int pos = 0;
        byte[] key = stringKey;
        int length = 4 * lengthSeed + 8;
        int value = 4 * valueSeed + 104;
        byte[] out = new byte[length];
        if (key == null) {
            value = value + index + 3;
        }
        while (true) {
            index++;
            out[pos++] = (byte) value;
            if (pos == length) {
                return new String(out, 0);
            }
            value = value + key[index] + 3;
        }
    }

    private static void initTables() {
        stringKey = new byte[] {};
        seed = 48;
    }

    /**
     * An inner class, so it reads the outer store, channel, version and retries when it runs, not
     * when it is built.
     */
    class ProvisionWorker extends AsyncTask<Void, Void, AuthResult> {

        private String password;
        private byte[] userData;
        private TokenCallback listener;
        private static byte[] stringKey2;
        private static int seed2;
        private static long decodeKey2;
        static {
        	initTables2();
        	// Only the low 16 bits of this value affect unscramble, since its XOR result is cast
        	// to char.
        	decodeKey2 = -871306442868277986L;
        }

        public ProvisionWorker(String password, int deviceFingerprint, byte[] userData, TokenCallback listener) {
            this.password = password;
            this.userData = userData;
            this.listener = listener;
		}

        @Override
        protected AuthResult doInBackground(Void... params) {
            AuthResult outcome;
            ProvisioningResult result = null;
            try {
                // The inner finally closes the result before the outer catch runs, and any
                // IdpException becomes an error outcome instead of escaping the background thread.
                try {
                    result = store.createResult();
                    if (result.getVersion() == version) {
                        result.bindChannel(channel);
                    	channel.write(AttributeKey.VERSION, toBytes(version));
						channel.write(AttributeKey.RETRIES, toBytes(retries));
                        if (result.isSuccess()) {
                        	channel.sign(result.getChallenge(), result.getSignature());
                        }
                        channel.setPassword(password);
                        outcome = new AuthResult(null, listener.createToken(password, userData), result.getAttributes());
                    } else {
                        outcome = new AuthResult(new IdpProvisioningException(unscramble("").intern()), null, null);
                    }
                } finally {
                    if (result != null) {
                        result.close();
                    }
                }
            } catch (IdpException e) {
                outcome = new AuthResult(e, null, null);
            }
            return outcome;
        }

        protected void deliverResult(final AuthResult outcome) {
            // Exactly one listener callback fires: onError when an error is present, otherwise
            // onTokenUpdated with the token and the result's attributes.
            if (outcome.getError() != null)
                listener.onError(outcome.getError());
            else
                listener.onTokenUpdated(outcome.getToken(), outcome.getParams());
    	}

		@Override
        protected void onPostExecute(final AuthResult result) {
            deliverResult(result);
		}

		// reverses the XOR scrambling of a string literal
		private static String unscramble(String text) {
			// The input needs at least one char, since ca[0] is read unconditionally; that char is
			// the key and is dropped, so 5 chars in give 4 out, each XORed with i times the key.
			char[] ca = text.toCharArray();
			char first = ca[0];
			char[] out = new char[ca.length - 1];
			for (int i = 1; i < ca.length; i++)
				out[i - 1] = (char) (ca[i] ^ (i * first) ^ (decodeKey2));
			return new String(out);
		}

	    // builds an obfuscated member name from the string key
	    private static String decodeLookupName(byte indexSeed, short valueSeed, short lengthSeed) {
	        // With lengthSeed 1 the output is 12 bytes and last is 11; each byte after the first
	        // subtracts key[index] and adds 3, starting from key[indexSeed + 5].
	        int index = indexSeed;
	        byte[] key = stringKey2;
	        int pos = 0;
	        int last = 4 * lengthSeed + 8;
	        index += 4;
	        int value = 4 * valueSeed + 104;
	        byte[] out = new byte[last];
	        last--;
	        if (key == null) {
	            value = last - value + 3;
	        }
	        while (true) {
	            index++;
	            out[pos] = (byte) value;
	            if (pos == last) {
	                return new String(out, 0);
	            }
	            value = value - key[index] + 3;
	            pos++;
	        }
	    }

	    /**
	     * Runs from the static block before decodeKey2 is assigned.
	     */
	    private static void initTables2() {
    		stringKey2 = new byte[] {};
    		seed2 = 194;
        }
    }
}
