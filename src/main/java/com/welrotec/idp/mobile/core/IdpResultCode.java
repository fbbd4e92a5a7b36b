package com.welrotec.idp.mobile.core;

/**
 * Contains constants that can represent various error conditions in the
 * Intelligent Device Protection SDK.
 * 
 */
public class IdpResultCode {
	
	/** Error code representing a successful generic operation **/
	public static final int SUCCESS = 0;
	/**
	 * Error code representing failure of storage operations which is a generic
	 * error and other related errors can be mapped to it
	 **/
	public static final int TOKEN_STORAGE_OPERATION_FAILED = 3000;

	/**
	 * Error code representing issue when contacting server.
	 */
	public static final int TOKEN_NETWORK_ERROR = 3001;

	/**
	 * The pinRules should be a logically satisfiable combination.
	 */
	public static final int TOKEN_PIN_RULE_ERROR = 3002; 
      
	/**
	 * Error code representing failure during reading fingerprint data
	 */
	public static final int FINGERPRINT_FAILED_TO_READ_DATA = 3100;

	/**
	 * Error code representing detection of clone fingerprint attack
	 */
	public static final int FINGERPRINT_CLONE_ATTACK_DETECTED = 3101;

	/**
	 * Error code representing fingerprint permission not granted
	 */
	public static final int FINGERPRINT_PERMISSION_NOT_GRANTED = 3102;

	/**
	 * Error code representing fingerprint update failed because its identical
	 * to the existing policy
	 */
	public static final int FINGERPRINT_UPDATE_FAILED_IDENTICAL_POLICY = 3103;

	/**
	 * Error code representing the operation failure due to unknown password id
	 */
	public static final int PASSWORD_MANAGER_UNKNOWN_PASSWORD_ID = 3200;

	/**
	 * Error code representing the operation failure because the password id is
	 * already assigned
	 */
	public static final int PASSWORD_MANAGER_DUPLICATE_PASSWORD_ID = 3201;

	/**
	 * Error code representing the operation failure because password id was
	 * already assigned to the domain
	 */
	public static final int PASSWORD_MANAGER_PASSWORD_ID_ASSIGNED_TO_DOMAIN = 3202;

	/**
	 * Error code representing the operation failure because password id already
	 * has a password
	 */
	public static final int PASSWORD_MANAGER_PASSWORD_ID_ALREADY_HAS_PASSWORD = 3203;

	/**
	 * Error code representing the operation failure because password id has no
	 * password
	 */
	public static final int PASSWORD_MANAGER_PASSWORD_ID_HAS_NO_PASSWORD = 3204;

	/**
	 * Error code representing the operation failure because an invalid password
	 * was entered
	 */
	public static final int PASSWORD_MANAGER_INVALID_PASSWORD = 3205;

	/**
	 * Error code representing the operation failure because the domain already
	 * has a password id
	 */
	public static final int PASSWORD_MANAGER_PASSWORD_DOMAIN_ALREADY_HAS_PASSWORD_ID = 3206;

	/**
	 * Error code representing the operation failure because the domain has no
	 * password id
	 */
	public static final int PASSWORD_MANAGER_PASSWORD_DOMAIN_HAS_NO_PASSWORD_ID = 3207;

	/**
	 * Error code representing the operation failure because the domain has a
	 * different password id
	 */
	public static final int PASSWORD_MANAGER_PASSWORD_DOMAIN_HAS_DIFFERENT_PASSWORD_ID = 3208;

	/**
	 * Error code representing the operation failure because the domain already
	 * has this password id
	 */
	public static final int PASSWORD_MANAGER_PASSWORD_DOMAIN_ALREADY_HAS_THIS_PASSWORD_ID = 3209;

	/**
	 * Error code representing the operation failure due to illegal internal use
	 * of the API
	 */
	public static final int PASSWORD_MANAGER_ILLEGAL_INTERNAL_STATE = 3210;

	/**
	 * Error code representing the operation failure because the password has
	 * already been entered
	 */
	public static final int PASSWORD_MANAGER_PASSWORD_ALREADY_ENTERED = 3211;

	/**
	 * Error code representing the operation failure because the password has
	 * not been entered
	 */
	public static final int PASSWORD_MANAGER_PASSWORD_NOT_ENTERED = 3212;

	/**
	 * Error code representing the operation failure because of an invalid
	 * repeated operation
	 */
	public static final int PASSWORD_MANAGER_INVALID_OPERATION = 3213;

	/**
	 * Error code representing the operation failure because the password
	 * domain was not found
	 */
	public static final int PASSWORD_MANAGER_PASSWORD_DOMAIN_NOT_FOUND = 3214;

	/**
	 * Error code representing the operation failure due to an invalid
	 * fingerprint being used
	 */
	public static final int PASSWORD_MANAGER_INVALID_FINGERPRINT = 3215;

	/**
	 * Error code representing password manager failure in migration from native
	 * encryption to java encryption
	 */
	public static final int PASSWORD_MANAGER_MIGRATION_FAILURE = 3216;

	/**
	 * Error code representing failure of generic error in secure storage
	 * component
	 */
	public static final int SECURE_STORAGE_ERROR = 3217;

	/**
	 * Error code representing the operation failure because of the property
	 * does not exist in the storage
	 */
	public static final int SECURE_STORAGE_PROPERTY_NOT_EXIST = 3218;

	/**
	 * Error code representing failure when an object with the same identifier
	 * with different security level
	 */
	public static final int SECURE_STORAGE_WITH_IDENTIFIER_EXISTS_WITH_DIFFERENT_SECURITY = 3219;

	/**
	 * Error code representing failure of cryptographic operation
	 */
	public static final int SECURE_STORAGE_CRYPTO_ERROR = 3220;

	/**
	 * Error code representing failure of an operation while using secure key pad
	 */
	public static final int SECURE_KEY_PAD_ERROR = 3221;

	/**
	 * Error code representing license is invalid for generating entitlement
	 */
	public static final int ENTITLEMENT_INVALID = 3222;

	/**
	 * Error code representing quantity does not exist for generating entitlement
	 */
	public static final int ENTITLEMENT_NO_QUANTITY = 3223;

	/**
	 * Error code representing requested enforcement for generating entitlement
	 * is invalid
	 */
	public static final int ENTITLEMENT_INVALID_ENFORCEMENT = 3224;

	/**
	 * Error code representing feature does not exist for generating entitlement
	 */
	public static final int ENTITLEMENT_NO_FEATURE = 3225;

	/**
	 * Error code representing issue in license XML parsing
	 */
	public static final int LICENSE_XML_ERROR = 3226;

	/**
	 * Error code representing failure in writing a file
	 */
	public static final int FILE_WRITE_ERROR = 3227;

	/**
	 * Error code representing the operation failure because secure storage is
	 * not open yet
	 */
	public static final int PASSWORD_MANAGER_STORAGE_NOT_OPEN = 3228;

	/**
	 * Error code representing generic error in license component
	 */
	public static final int LICENSE_INTERNAL =          3222;

	/**
	 * Error code representing failure of generic native error
	 */
	public static final int PASSWORD_MANAGER_NATIVE_FAILURE = 3223;

	/**
	 * Error code representing invalid product key when activating a product key
	 */
	public static final int PRODUCT_KEY_INVALID = 3229;

	/**
	 * Error code representing invalid policy for products or token
	 */
	public static final int POLICY_INVALID = 3230;

	/**
	 * Error code representing not allowed PIN Policy
	 */
	public static final int PIN_POLICY_NOT_ALLOWED = 3231;
	
	/**
	 * Error code representing invalid Token Policy
	 */
	public static final int TOKEN_POLICY_ERROR = 3232;

	/**
	 * Error code representing Token Type is not supported
	 */
	public static final int TOKEN_IS_NOT_SUPPORTED = 3233;
	
	/**
	 * Key has been issued using security algorithm not supported anymore. Key needs to be reprovisioned in order to get token request-ready again.
	 */
	public static final int  KEY_NEED_TO_REPROVISION = 3234;
	
	/**
	 * The application is using a deprecated API and should be remediated in order to use IDPSDK normally.
	 */
	public static final int  LIBRARY_NEED_TO_UPGRADE = 3235;

	
	/**
	 * Has no description. Its value 3236 continues the 32xx block after LIBRARY_NEED_TO_UPGRADE.
	 * As a static final int it is a compile-time constant, copied into callers when they compile,
	 * so changing it requires rebuilding them.
	 */
	public static final int  KEY_FORMAT_UNKNOWN = 3236;
	
	/**
	 * Error code representing failure of an operation while using {@link com.welrotec.idp.mobile.core.IdpSecureRandom secure random}
	 */
	public static final int SECURE_RANDOM_GENERATION_FAILED = 3237;

	/**
	 * Error code indicating self test of
	 * {@link com.welrotec.idp.mobile.core.IdpSecureRandom} failed
	 */
	public static final int SECURE_RANDOM_SELF_TEST_FAILED = 3238;

	/**
	 * Error code representing failure of the security detector hooking parser component
	 */
	public static final int SECURITY_DETECTOR_HOOKING_PARSER_FAILED = 3300;

	/**
	 * Security detector found an internal error when attempting to detect the device security
	 */
	public static final int SECURITY_DETECTOR_HOOKING_INTERNAL_ERROR = 3301;

	/**
	 * Security detector failed to accurately detect the frameworks installed on the devise
	 */
	public static final int SECURITY_DETECTOR_HOOKING_FRAMEWORK_DETECTION_FAILED = 3302;

	/**
	 * Security detector failed to accurately detect the debugger usage on the devise
	 */
	public static final int SECURITY_DETECTOR_DEBUGGER_DETECTION_FAILED = 3303;
}
