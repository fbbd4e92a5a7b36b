package util.app.core.check;

import util.check.SecureBytes;

/**
 * Secure bytes read back once as a plain array (a copy the caller wipes).
 */
public class SecureStream extends SecureBytes {

    public SecureStream(final byte[] array, final boolean wipeArray) {
        super(array, wipeArray);
    }

    /**
     * @return a copy of the bytes.
     */
    public byte[] read() {
        return toByteArray();
    }
}
