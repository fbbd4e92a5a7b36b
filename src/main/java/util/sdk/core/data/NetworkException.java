package util.sdk.core.data;

/**
 * Raised when a reply body cannot be read.
 */
public class NetworkException extends Exception {

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
