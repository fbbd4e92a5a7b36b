package util.a.y.codec;

/**
 * A failure to decode text into bytes.
 */
public class DecodeException extends IllegalStateException {

    private static final long serialVersionUID = 1L;

    public DecodeException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
