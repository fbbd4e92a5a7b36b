/*
 * Reads the stored bytes for a Record; failures surface as storage, password manager, device
 * fingerprint or coded exceptions.
 */
package util.fingerprint.model;

import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;

import util.net.proto.CodedException;

public interface RecordReader {
    byte[] read(Record item)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, CodedException;
}
