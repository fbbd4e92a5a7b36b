package util.store;

import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;

import util.fingerprint.model.Record;
import util.net.proto.CodedException;

/**
 * Stores byte values under records.
 */
public interface PageStore {

    void put2(Record record, byte[] bytes)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, CodedException;

    byte[] get(Record record)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, CodedException;
}
