package util.crypto2;

/**
 * Raised when the request envelope cannot be built or the response cannot be opened.
 */
public class CryptoException extends util.crypto.CryptoException {

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
