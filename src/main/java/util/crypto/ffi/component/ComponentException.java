package util.crypto.ffi.component;

import org.bouncycastle.crypto.CryptoException;

/**
 * Raised when a component of the native library fails.
 */
public class ComponentException extends CryptoException {

    public ComponentException(String message) {
        super(message);
    }
}
