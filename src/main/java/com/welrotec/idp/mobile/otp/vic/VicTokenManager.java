package com.welrotec.idp.mobile.otp.vic;

import com.welrotec.idp.mobile.core.IdpNetworkException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.otp.TokenManager;
import com.welrotec.idp.mobile.otp.devicefingerprint.DeviceFingerprintTokenPolicy;
import com.welrotec.idp.mobile.otp.provisioning.ProvisioningConfiguration;

/**
 * The API for managing VicToken objects. This interface expands on the
 * generic token management provided by TokenManager, and provides additional
 * API to allow creating tokens based on the provisioning of token data.
 * 
 * 
 * 
 * In order to use the token manager API, the following set of steps should be used:
 * <ol>
 *   <li>Get an instance of the token manager object via the API call on the {@link com.welrotec.idp.mobile.otp.vic.VicService VicService} object.</li>
 *   <li>Create a new VIC token using one of the createToken(...) calls on the token manager object or get an existing one via the getToken(...) calls.  This is done by providing a {@link ProvisioningConfiguration} or a unique name for the token.</li>
 *   <li>Obtain a vic device from the {@link VicFactory} for the returned {@link VicToken} via {@link VicFactory#createVicDevice(VicToken)}.</li>
 *   <li>Use the returned VicDevice to generate VIC sig data.</li>
 * </ol>
 * 
 */
public interface VicTokenManager extends TokenManager
{
	/**
     * Retrieve the VIC token with the given name from persistent storage.
     * <p>
     * If the token has a password, and it has not been opened by this object
     * and registered with
     * {@link com.welrotec.idp.mobile.authentication.Authenticator Authenticator}
     * as the password for this token, then a password callback will be issued
     * to obtain the necessary password.
     *
     * @param tokenName
     *            the unique name of the token.
     * @return the token with the given name
     * @throws IdpStorageException
     *             if no token with the given name exists
     * @throws PasswordManagerException
     *             if an error occurs during communication with the
     *             {@link com.welrotec.idp.mobile.authentication.Authenticator
     *             Authenticator}
     * @throws DeviceFingerprintException
     *             if the device fingerprint could not be obtained
     */
    @SuppressWarnings("unchecked")
    public <T extends VicToken> T getToken( String tokenName )
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;

    /**
     * Retrieve the VIC token with the given name from persistent storage or
     * create a new VIC token if none exists. When a token is retrieved, it has
     * already been opened by this object and registered with
     * {@link com.welrotec.idp.mobile.authentication.Authenticator Authenticator}
     * as the password for this token. The password of the token will be used
     * for any key derivation by this object.
     *
     * @param tokenName
     *            the unique name of the token
     * @param recoveryPasscode
     *            the password to be attached to the token
     * @return the token with the given name
     * @throws IdpStorageException
     *             if the token exists but cannot be opened with the given
     *             recovery passcode
     * @throws PasswordManagerException
     *             if an error occurs during communication with the
     *             {@link com.welrotec.idp.mobile.authentication.Authenticator
     *             Authenticator}
     * @throws DeviceFingerprintException
     *             if the device fingerprint could not be obtained
     */
    @SuppressWarnings("unchecked")
    public <T extends VicToken> T getToken( String tokenName, byte[] recoveryPasscode )
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;
    
    
 
	/**
	 * Create a new VIC token using the specified token provisioning data and storing the token with the given unique name.
	 * The passcode will be obtained from the token as a last resort in the event the provisioning configuration is encrypted to this token.
	 * 
	 * @param tokenName
	 *            The unique name of the token.
	 * @param tokenConfiguration
	 *            The keys to be used by the token.
	 * @return The newly created token.
	 * @throws IllegalArgumentException
	 *             if any resulting cryptographic key is found to be illegal by the token. Note
	 *             that this may only be discovered during the first token operation.
	 * @throws IdpStorageException
	 *             if a token with the given name already exists or could not
	 *             be stored in persistent storage.
	 * @throws PasswordManagerException
	 *             if an error occurs during communication with the
	 *             {@link com.welrotec.idp.mobile.authentication.Authenticator Authenticator}
	 * @throws DeviceFingerprintException
	 * @throws IdpNetworkException
	 */
	@SuppressWarnings("unchecked")
    public <T extends VicToken> T createToken( String tokenName, ProvisioningConfiguration tokenConfiguration )
			throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, IdpNetworkException;

	/**
	 * Create a new VIC token using the specified token provisioning configuration data and storing the token with the given unique name.
	 * The passcode will be obtained from the token as a last resort in the event the provisioning configuration is encrypted to this token.
	 *
	 * @param tokenName
	 *            The unique name of the token.
	 * @param tokenConfiguration
	 *            The keys to be used by the token.
	 * @param deviceFingerPrintPolicy
	 * 			  The data to be incorporated and required for device fingerPrint based cryptographic operations.  
	 * 			  See the documentation for {@link DeviceFingerprintTokenPolicy} for more information.
	 * 			  If no device fingerprint policy is required, then pass in a null value for this parameter.
	 * @return The newly created token.
	 * @throws IllegalArgumentException
	 *             if any resulting cryptographic key is found to be illegal by the token. Note
	 *             that this may only be discovered during the first token operation.
	 * @throws IdpStorageException
	 *             if a token with the given name already exists or could not
	 *             be stored in persistent storage.
	 * @throws PasswordManagerException
	 *             if an error occurs during communication with the
	 *             {@link com.welrotec.idp.mobile.authentication.Authenticator Authenticator}
	 * @throws DeviceFingerprintException
	 * @throws IdpNetworkException
	 */
	@SuppressWarnings("unchecked")
    public <T extends VicToken> T createToken( String tokenName, ProvisioningConfiguration tokenConfiguration, DeviceFingerprintTokenPolicy deviceFingerPrintPolicy ) 
    		throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, IdpNetworkException;	
	
}
