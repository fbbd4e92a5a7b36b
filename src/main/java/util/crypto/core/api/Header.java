package util.crypto.core.api;

import util.crypto.CryptoException;

/**
 * Raised when a cipher text or its padding is not valid.
 */
public class Header extends CryptoException {

    public Header(String message) {
        super(message);
    }

    public Header(String message, Throwable cause) {
        super(message, cause);
    }
}
