package util.idp.store;

import java.io.IOException;

/**
 * An error of the key store behind a secure storage, with its cause.
 */
public class KeyStoreWrapException extends IOException {

    private static final long serialVersionUID = 1L;

    public KeyStoreWrapException(final Throwable cause, final String message) {
        super(message, cause);
    }
}
