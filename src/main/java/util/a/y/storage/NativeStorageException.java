/*
 * Only forwards a native client proxy pointer to the ContextImpl constructor, so it has that base
 * class's behaviour and declared exceptions.
 */
package util.a.y.storage;

import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.sun.jna.Pointer;

import util.crypto.wrap.ContextImpl;

public class NativeStorageException extends ContextImpl {

    public NativeStorageException(Pointer clientProxyPointer) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        super(clientProxyPointer);
    }

}
