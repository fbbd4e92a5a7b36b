package util.sdk.core.crypto;

/**
 * A failure reported by the native cipher.
 */
public class CryptoException2 extends Exception {

    private static final long serialVersionUID = 1L;

    public CryptoException2(final String message) {
        super(message);
    }
}
