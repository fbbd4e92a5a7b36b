package com.welrotec.idp.mobile.securestorage;

import com.welrotec.idp.mobile.core.IdpStorageException;

/**
 * Failure of the secure storage of device data.
 */
public class IdpSecureStorageException extends IdpStorageException {

    public IdpSecureStorageException(final String message) {
        super(message);
    }
}
