package util.net.proto.error;

/**
 * Thrown when a random sink cannot fill its buffer.
 */
public class OperationFailedException extends Exception {

    private final int code;

    public OperationFailedException(String message) {
        this(message, 0);
    }

    public OperationFailedException(String message, int code) {
        super(message);
        this.code = code;
    }

    /** @return the code of the failure that caused this one, 0 if none */
    public int getCode() {
        return code;
    }
}
