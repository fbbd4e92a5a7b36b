package util.security;

import java.security.GeneralSecurityException;

/**
 * A failure of a cryptographic operation.
 */
public class CryptoException extends GeneralSecurityException {

    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
