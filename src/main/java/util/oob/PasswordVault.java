package util.oob;

import util.credential.store.SecretStore;

/**
 * Holds the password store that {@link PasswordByteSupplier} reads its secret from.
 */
final class PasswordVault {

    final SecretStore passwordManager;

    PasswordVault(final SecretStore passwordManager) {
        this.passwordManager = passwordManager;
    }
}
