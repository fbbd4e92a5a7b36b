package com.welrotec.idp.mobile.otp.cap;

import com.welrotec.idp.mobile.core.IdpNetworkException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.otp.TokenManager;
import com.welrotec.idp.mobile.otp.devicefingerprint.DeviceFingerprintTokenPolicy;
import com.welrotec.idp.mobile.otp.provisioning.ProvisioningConfiguration;

/**
 * The Token Manager for working with {@link CapToken}s.
 *
 */
public interface CapTokenManager extends TokenManager {

    /**
     * Gets a desired Token by name with the default authentication input.
     * @param name
     *            The Token name.
     *
     * @param <T>
     *            The expected return type.
     *
     * @return the requested Token.
     *
     * @throws IdpStorageException
     *             if an internal error happened on the storage side while reading the Token.
     */
    <T extends CapToken> T getToken(String name) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;

    /**
     * Gets a desired Token by name with the given authentication input.
     *
     * @param name
     *            The Token name.
     * @param pinInput
     *           the authentication input.
     *
     * @return the requested Token.
     *
     * @throws IdpStorageException
     *             if an internal error happened on the storage side while reading the Token.
     */
    <T extends CapToken> T getToken(String name, byte[] pinInput) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;

    /**
     * Gets a desired Token by user token identifier and with the default authentication input.
     *
     * @param userTokenId
     *            The user token identifier.
     *
     * @param <T>
     *            The expected return type.
     *
     * @return the requested Token.
     *
     * @throws IdpStorageException
     *             if an internal error happened on the storage side while reading the Token.
     */
    <T extends CapToken> T getTokenWithUserTokenId(int userTokenId) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;

    /**
     * Gets a desired Token by user token identifier with the given authentication input.
     *
     * @param userTokenId
     *            The user token identifier.
     * @param pinInput
     *           the authentication input.
     *
     * @return the requested Token.
     *
     * @throws IdpStorageException
     *             if an internal error happened on the storage side while reading the Token.
     */
    <T extends CapToken> T getTokenWithUserTokenId(int userTokenId, byte[] pinInput) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException;

    /**
     * Creates a CAP Token in the system, using the provided configuration.
     *
     * @param name
     *          The Token name.
     * @param ProvisioningConfiguration
     *          The information required to reach the Provisioning Server.
     *
     * @param <T>
     *            The expected return type.
     *
     * @return The newly created Token.
     *
     * @throws IdpStorageException
     *           if a general error happens on the storage side.
     * @throws IdpNetworkException
     *         if a general error happens while communicating with the Provisioning Server.
     */
    <T extends CapToken> T createToken(String name, ProvisioningConfiguration ProvisioningConfiguration) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, IdpNetworkException;

    /**
     * Creates a soft CAP Token in the system, using the provided configuration.
     *
     * @param name
     *          The Token name.
     * @param ProvisioningConfiguration
     *          The information required to reach the Provisioning Server.
     * @param deviceFingerprintTokenPolicy
     *           the policy for device fingerprint protection of the created token
     *
     * @param <T>
     *            The expected return type.
     *
     * @return The newly created Token.
     *
     * @throws IdpStorageException
     *           if a general error happens on the storage side.
     * @throws IdpNetworkException
     *         if a general error happens while communicating with the Provisioning Server.
     */
    <T extends CapToken> T createToken(String name, ProvisioningConfiguration ProvisioningConfiguration, DeviceFingerprintTokenPolicy deviceFingerprintTokenPolicy) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, IdpNetworkException;

    /**
     * Asynchronously creates a soft CAP Token in the system, using the provided configuration and
     * device fingerprint policy; the result will be delivered through the provided callback.
     *
     * @param name
     *          The Token name.
     * @param ProvisioningConfiguration
     *          The information required to reach the Provisioning Server.
     * @param deviceFingerprintTokenPolicy
     *           the policy for device fingerprint protection of the created token
     * @param createTokenCallback
     *            the callback that will receive the result of this asynchronous operation.
     */
    void createToken(final String name,
                      final ProvisioningConfiguration ProvisioningConfiguration,
                      final DeviceFingerprintTokenPolicy deviceFingerprintTokenPolicy,
                      final TokenManager.TokenCreationCallback createTokenCallback);

    /**
     * Asynchronously creates a low platform coupling CAP Token in the system, using the provided
     * configuration, and delivers the result through the provided callback.
     *
     * @param name
     *          The Token name.
     * @param ProvisioningConfiguration
     *          The information required to reach the Provisioning Server.
     * @param createTokenCallback
     *            the callback that will receive the result of this asynchronous operation.
     */
    void createLowPlatformCouplingToken(final String name,
                                        final ProvisioningConfiguration ProvisioningConfiguration,
                                        final TokenManager.TokenCreationCallback createTokenCallback);
}
