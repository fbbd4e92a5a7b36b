package util.idp.store;

import util.secure.core.impl.SecureStorageImpl;

/**
 * <p>
 * Provide secured storage singleton instance.
 * <p>
 */

public final class SecureStorageHolder {

    /**
     * Storage instance.
     */
    private static SecureStorage instance = null;

    /**
     * Return storage singleton instance.
     *
     * @return SecureStorage instance
     */
    public static synchronized SecureStorage getInstance() {
        // just single SecureStorage instance supported
        if( instance == null ) {
            instance = new SecureStorageImpl();
        }
        return instance;
    }
}
