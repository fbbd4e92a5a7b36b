package util.crypto.ffi.errors;

import org.bouncycastle.crypto.CryptoException;

/**
 * Raised when the native library rejects an operation of a session.
 */
public class OperationException extends CryptoException {

    public OperationException(String message) {
        super(message);
    }
}
