package util.secure.core.check;

import util.check.SecureBytes;

/**
 * Secret bytes of an authorised session, wiped when the session ends.
 */
public class CheckData extends SecureBytes {

    /**
     * @param data      secret bytes
     * @param wipeData  true to wipe the given array once copied
     */
    public CheckData(final byte[] data, final boolean wipeData) {
        super(data, wipeData);
    }

    /**
     * @return a copy of the secret bytes
     */
    public byte[] bytes() {
        return toByteArray();
    }

    /**
     * Wipes the secret bytes.
     */
    public void clear() {
        wipe();
    }
}
