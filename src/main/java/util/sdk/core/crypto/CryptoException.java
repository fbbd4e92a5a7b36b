package util.sdk.core.crypto;

/**
 * A failure of a cryptographic operation.
 */
public class CryptoException extends Exception {

    private static final long serialVersionUID = 1L;

    public CryptoException(final String message) {
        super(message);
    }

    public CryptoException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
