/*
 * Stores a byte buffer for a Record; failures surface as storage, password manager, device
 * fingerprint or coded exceptions.
 */
package util.fingerprint.model;

import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;

import util.net.proto.CodedException;

public interface RecordWriter {
    void write(Record item, byte[] buf)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, CodedException;
}
