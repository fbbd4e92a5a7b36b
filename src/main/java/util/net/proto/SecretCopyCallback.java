package util.net.proto;

import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.sun.jna.Pointer;

import util.check.SecureCodec;
import util.memory.NativeLibrary;

public class SecretCopyCallback implements NativeLibrary.Callbacks.CallbackHandler {

    @Override
    public int callback(Pointer value, Pointer valueLength) {
        byte[] key = null;
        try {
            key = Credentials.getKey();
            int requestedLength = valueLength.getInt(0);
            // The key length is written back before the size check, so a caller passing zero
            // learns the size to allocate.
            valueLength.setInt(0, key.length);
            if (requestedLength < key.length) {
                // buffer too small: only the needed length is reported
                return -102;
            }
            value.write(0, key, 0, key.length);
            return 0;
        } catch (PasswordManagerException e) {
            // Password manager code 3228 is returned as -605; every other password manager code
            // becomes -600.
            int code = e.getCode();
            if (code == 3228) {
                code = -605;
            } else {
                code = -600;
            }
            return code;
        } catch (CodedException e) {
            int code = -3000;
            return code;
        } finally {
            // Runs on every return path once the key was fetched.
            if ((key != null)) {
                SecureCodec.xorBytes(key);
            }
        }
    }
}
