package util.crypto.ffi.errors;

import org.bouncycastle.crypto.CryptoException;

/**
 * Raised when the native library rejects the input of a session.
 */
public class ValidationException extends CryptoException {

    public ValidationException(String message) {
        super(message);
    }
}
