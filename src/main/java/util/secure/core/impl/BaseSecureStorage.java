package util.secure.core.impl;

import util.idp.store.impl.AndroidKeyStoreStore;

/**
 * <p>
 * Secure storage on a password-protected key store file of the application.
 * <p>
 */
public abstract class BaseSecureStorage extends AndroidKeyStoreStore {

    /**
     * @param storeType      key store type
     * @param fileName       key store file
     * @param backupFileName salt file
     */
    protected BaseSecureStorage(final String storeType, final String fileName, final String backupFileName) {
        super(storeType, fileName, backupFileName);
    }
}
