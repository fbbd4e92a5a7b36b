package util.credential.store;

import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.util.SecureByteArray;

/**
 *
 * Storage of secrets by alias.
 *
 */
public interface SecretStore {
    /**
     * Gets secret saved under this alias name
     * @param alias String alias used to get secret.
     * @return Saved secret.
     * @throws PasswordManagerException in case of error it throws this exception.
     */
    SecureByteArray getSecret(final String alias) throws PasswordManagerException;
    /**
     * Removes secret from SecretStore.
     * @param alias String alias expected to be found in SecretStore
     * @throws PasswordManagerException in case of error it throws this exception.
     */
    void deleteSecret(final String alias) throws PasswordManagerException;
}
