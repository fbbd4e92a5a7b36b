package com.welrotec.idp.mobile.core;

/**
 * The common network exception type for all operations in the IDPSDK.
 * Besides previously inherited {@link #getCode()}, {@link #getDomain()}, this exception type give separation of network based errors related to server interaction. <br>
 * <br>
 * Example:
 *
 * <pre>
 * <code>
 * {@code
 * try {
 *       idpSdkFoo();
 * }
 * catch (IdpNetworkException e) {
 *      if (e.getDomain() == IdpResultDomain.FINGERPRINT &&  // optional, error domain
 *          e.getCode() == IdpResultCode.FINGERPRINT_FAILED_TO_READ_DATA) {   // error code
 *      	 idpSdkFoo(); // retry removed fingerprint
 *          ...
 *      }
 * 	else{
 * 		//show error or ask for action
 *     }
 * }
 * </code>
 * </pre>
 *
 */
public class IdpNetworkException extends IdpException {
	/**
	 * Creates an {@link IdpNetworkException} instance with given cause and details. Description from {@link IdpException}.
	 *
	 * @see IdpException
	 *
	 * @param cause
	 *          The cause of this exception
	 * @param details
	 *          The details about this network operation failure
	 */
	public IdpNetworkException(Throwable cause, String details){
		// Domain and code are fixed at IDP (1000) and TOKEN_NETWORK_ERROR (3001). Callers can tell
		// network failures apart only by catching this type, not by those values alone.
		super(IdpResultDomain.IDP,IdpResultCode.TOKEN_NETWORK_ERROR, cause, details);
	}

	/**
	 * Creates an {@link IdpNetworkException} instance with given details. Description from {@link IdpException}.
	 *
	 * @see IdpException
	 *
	 * @param details
	 *          The details about this network operation failure
	 */
	public IdpNetworkException(String details){
		// The details are used as a format string with no arguments, so a % in them must be
		// written %%. Null details give an empty message.
		super(IdpResultDomain.IDP, IdpResultCode.TOKEN_NETWORK_ERROR, details);
	}

}
