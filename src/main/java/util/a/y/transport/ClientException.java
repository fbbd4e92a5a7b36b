package util.a.y.transport;

/**
 * Raised by the transport when a request cannot be sent or is refused.
 */
public class ClientException extends Exception {

    public ClientException(String message) {
        super(message);
    }

    /** A message raised by the class named in {@code tag}. */
    public ClientException(String tag, String message) {
        super(tag + ": " + message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
