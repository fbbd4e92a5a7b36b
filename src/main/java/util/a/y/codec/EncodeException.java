package util.a.y.codec;

/**
 * A failure to encode bytes.
 */
public class EncodeException extends IllegalStateException {

    private static final long serialVersionUID = 1L;

    public EncodeException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
