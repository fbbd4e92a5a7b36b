package util.net.proto;

/**
 * Raised when a cipher cannot be created or fails to process its data.
 */
public class CipherException extends RuntimeException {

    public CipherException(String message) {
        super(message);
    }

    public CipherException(String message, Throwable cause) {
        super(message, cause);
    }
}
