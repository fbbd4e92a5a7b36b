package util.credential.store;

import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.util.SecureByteArray;

import util.check.SecureBytes;
import util.sdk.core.storage.StorageHandle;

/**
 * Password-protected storage of credentials: each alias has an entry, unlocked with its password,
 * that holds values under tags.
 */
interface SecureStorage {

    StorageHandle lookup(String alias) throws PasswordManagerException;

    void unlock(StorageHandle handle, SecureByteArray password) throws PasswordManagerException;

    boolean exists(StorageHandle handle) throws PasswordManagerException;

    void write(StorageHandle handle, byte[] tag, SecureByteArray value) throws PasswordManagerException;

    SecureBytes read(StorageHandle handle, byte[] tag) throws PasswordManagerException;

    void changePassword(StorageHandle handle, SecureByteArray newPassword, SecureByteArray oldPassword)
            throws PasswordManagerException;

    void delete(StorageHandle handle) throws PasswordManagerException;

    void closeHandle(StorageHandle handle) throws PasswordManagerException;

    default StorageHandle openHandle(String alias) throws PasswordManagerException {
        return lookup(alias);
    }

    default void write(StorageHandle handle, SecureByteArray password) throws PasswordManagerException {
        unlock(handle, password);
    }

    default void writeKey(StorageHandle handle, byte[] tag, SecureByteArray value) throws PasswordManagerException {
        write(handle, tag, value);
    }

    default void rewrite(StorageHandle handle, SecureByteArray oldPassword, SecureByteArray newPassword)
            throws PasswordManagerException {
        changePassword(handle, newPassword, oldPassword);
    }

    default void release(StorageHandle handle) throws PasswordManagerException {
        delete(handle);
    }
}
