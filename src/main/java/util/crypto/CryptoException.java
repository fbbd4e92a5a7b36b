package util.crypto;

/**
 * Raised when a cryptographic operation fails, e.g. a cipher text that does not decrypt.
 */
public class CryptoException extends org.bouncycastle.crypto.CryptoException {

    public CryptoException() {
    }

    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
