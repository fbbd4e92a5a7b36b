package util.session.flow;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpNetworkException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.otp.Token;
import com.welrotec.idp.mobile.otp.provisioning.IdpProvisioningException;

import java.util.HashMap;
import java.util.Map;

import util.check.SecureCodec;
import util.fingerprint.FingerprintCipher;
import util.net.proto.CodedException;
import util.provisioning.CallbackFactory;
import util.provisioning.ProvisioningResult;

/**
 * Class for provisioning flows.
 */
public class SessionRequest {
	public CallbackFactory  store;
	public FingerprintCipher  channel;
	
	/**
	 * Constructor
	 * @param resultListener callback factory, must not be null
	 * @param request channel that is registered and started, must not be null
	 */
	public SessionRequest(CallbackFactory  resultListener, FingerprintCipher  request){
		  // Both arguments are checked before either field is assigned, so a constructed instance
		  // always holds non-null values.
		  SecureCodec.checkAllNotNull(resultListener, request);
		  
		  store = resultListener;
		  channel = request;
	}
	
	/**
	 * Internal object that wraps the provisioning result.
	 */
	public class AuthResult {
	
		/**
		 * Created token.
		 */
		private Token token;
		
		/**
		 * Any error that was encountered during the callback result.
		 */
		private IdpException error;
		
		/**
		 * Additional parameters.
		 */
		private Map<String, String> params = new HashMap<String, String>();
		
		/**
		 * Constructor
		 * @param error any encountered error during callback result
		 * @param token created token
		 * @param params additional parameters
		 */
		public AuthResult(IdpException error, Token token, Map<String, String> params){
			this.error = error;
			this.token = token;
			this.params = params;
		}
		
		public IdpException getError(){
			return error;
		}
		
		
		public Token getToken(){
			return token;
		}
		
		public Map<String, String> getParams(){
			return params;
		}
	}


	/**
	 * Starts the provisioning flow.
	 * <br>
	 * 
	 * @param password value passed to the channel
	 * @param pin value checked before the flow starts
	 */
	public void process(String password, int pin) throws IdpNetworkException, IdpStorageException, 
														 PasswordManagerException, DeviceFingerprintException, 
														 IdpProvisioningException, CodedException {
		
		// The password is checked here because it is handed to channel.setPassword at the end of this
		// method.
		SecureCodec.checkAllNotNull(password);
		SecureCodec.checkAllNotNull(pin);
		//Clean the result callback
		this.listener = null;
		
		//Register the channel
		store.createResult().bindChannel(channel);
		
		channel.setPassword(password);
	}

	/**
	 * Converts a single integer to a byte array.
	 */
	public static byte[] toBytes(int b) {
		// Only the low 8 bits of b are kept. For example, 300 becomes 44 and -1 becomes the byte
		// 0xFF.
		byte[] byteArray = new byte[1];
		byteArray[0] = (byte)b;
		
		return byteArray;
	}

    protected ProvisioningResult listener;

}
