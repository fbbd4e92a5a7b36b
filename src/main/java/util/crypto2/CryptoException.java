package util.crypto2;

/**
 * Raised when the request envelope cannot be built or the response cannot be opened.
 */
public class CryptoException extends org.bouncycastle.crypto.CryptoException {

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
