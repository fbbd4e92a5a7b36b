/*
 * Declares the single callback that produces a ProvisioningResult and may fail with network,
 * storage, password, fingerprint, provisioning or coded errors.
 */
package util.provisioning;

import com.welrotec.idp.mobile.core.IdpNetworkException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.otp.provisioning.IdpProvisioningException;

import util.net.proto.CodedException;

public interface CallbackFactory {
    /**
     * Each call yields one result or throws one of the listed exceptions.
     */
    public ProvisioningResult createResult()
        throws IdpNetworkException, IdpStorageException, PasswordManagerException,
        DeviceFingerprintException, IdpProvisioningException, CodedException;
}
