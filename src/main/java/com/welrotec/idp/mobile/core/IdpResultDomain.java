package com.welrotec.idp.mobile.core;

/**
 * Contains constants that can represent various error domains in the
 * Intelligent Device Protection SDK.
 * 
 */
public class IdpResultDomain {
	
	/**
	 * Error domain indicating an error in IDPSDK Core main components
	 * related to IDPSDK Core.
	 */
	public static final int IDP = 1000;
	/**
	 * Error domain indicating an error related to the IDP Password Management component
	 */
	public static final int PASSWORD_MANAGEMENT = 1001;
	/**
	 * Error domain indicating an error related to the IDP Fingerprint component
	 */
	public static final int FINGERPRINT = 1002;
	/**
	 * Error domain indicating an error in IDPSDK SecureStorage API operation.
	 */
	public static final int SECURE_STORAGE = 1003;
	/**
	 * Error domain indicating an error in IDPSDK SecureKeyPad API operation.
	 */
	public static final int SECURE_KEY_PAD = 1004;
	
	/**
	 * Error domain indicating an error in IDPSDK License API operation.
	 */
	public static final int LICENSE = 1005;

	/**
	 * Error domain indicating an error related to the IDP Token Management component
	 */
	public static final int MSP_DOMAIN = 1008;

	
	/**
	 * Error domain indicating an error in IDPSDK Secure Random API operation.
	 */
	public static final int SECURE_RANDOM = 1010;
}
