package util.captoken;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpNetworkException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.otp.devicefingerprint.DeviceFingerprintTokenPolicy;
import com.welrotec.idp.mobile.otp.cap.CapToken;
import com.welrotec.idp.mobile.otp.cap.CapTokenManager;
import com.welrotec.idp.mobile.otp.provisioning.ProvisioningConfiguration;

import util.check.SecureCodec;
import util.error.DeviceLockedException;
import util.net.proto.ActivationManager;
import util.otp.config.BaseTokenManager;

/**
 * The CAP token manager over the token table of {@link BaseTokenManager}, like the VIC manager.
 * Provisioning (the DSKPP session) is not in the build yet, so creation stops after its checks.
 */
public class CapTokenManagerImpl extends BaseTokenManager implements CapTokenManager {

    @Override
    public <T extends CapToken> T getToken(final String name)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        SecureCodec.checkAllNotNull(name);
        return loadToken(name, null);
    }

    @Override
    public <T extends CapToken> T getToken(final String name, final byte[] pinInput)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        SecureCodec.checkAllNotNull(name, pinInput);
        return loadToken(name, pinInput);
    }

    @Override
    public <T extends CapToken> T getTokenWithUserTokenId(final int userTokenId)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        return getTokenWithUserTokenId(userTokenId, null);
    }

    @Override
    public <T extends CapToken> T getTokenWithUserTokenId(final int userTokenId, final byte[] pinInput)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        for (final String name : getTokenNames()) {
            final CapToken token = loadToken(name, pinInput);
            if (token.getUserTokenId() == userTokenId) {
                return (T) token;
            }
        }
        throw new IdpStorageException(String.valueOf(userTokenId));
    }

    @Override
    public <T extends CapToken> T createToken(final String name, final ProvisioningConfiguration configuration)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, IdpNetworkException {
        return createToken(name, configuration, DeviceFingerprintTokenPolicy.DEFAULT);
    }

    @Override
    public <T extends CapToken> T createToken(final String name, final ProvisioningConfiguration configuration,
            final DeviceFingerprintTokenPolicy policy)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, IdpNetworkException {
        SecureCodec.checkAllNotNull(name, configuration, policy);
        verifyEnvironment();
        if (ActivationManager.getState().isLocked()) {
            throw new DeviceLockedException(name);
        }
        if (getTokenNames().contains(name)) {
            throw new IdpStorageException(name);
        }
        // The provisioning session (util.session.flow.SessionRequest) is not in the build yet.
        throw new IdpNetworkException(name);
    }

    @Override
    public void createToken(final String name, final ProvisioningConfiguration configuration,
            final DeviceFingerprintTokenPolicy policy, final TokenCreationCallback callback) {
        SecureCodec.checkAllNotNull(callback);
        final TokenCreationAdapter adapter = new TokenCreationAdapter(this, callback);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    adapter.onTokenUpdated(createToken(name, configuration, policy), null);
                } catch (IdpException e) {
                    adapter.onError(e);
                }
            }
        }).start();
    }

    @Override
    public void createLowPlatformCouplingToken(final String name, final ProvisioningConfiguration configuration,
            final TokenCreationCallback callback) {
        createToken(name, configuration, DeviceFingerprintTokenPolicy.DEFAULT, callback);
    }

    private <T extends CapToken> T loadToken(final String name, final byte[] customData)
            throws IdpStorageException {
        verifyDevice();
        if (ActivationManager.getState().isLocked()) {
            throw new DeviceLockedException(name);
        }
        if (!isKnownToken(name)) {
            throw new IdpStorageException(name);
        }
        registerToken(name, customData);
        // The token's keys live in the absent native library: no CAP token can be opened here.
        throw new IdpStorageException(name);
    }
}
