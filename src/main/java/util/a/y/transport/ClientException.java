package util.a.y.transport;

/**
 * Raised by the transport when a request cannot be sent or is refused.
 */
public class ClientException extends Exception {

    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
