package util.idp.store.memory;

import java.util.Arrays;

/**
 * Overwrites secrets held in arrays.
 */
public final class Wiper {

    private Wiper() {
    }

    public static void wipeChars(final char[] chars) {
        if (chars != null) {
            Arrays.fill(chars, '\0');
        }
    }

    public static void wipeBytes(final byte[] bytes) {
        if (bytes != null) {
            Arrays.fill(bytes, (byte) 0);
        }
    }
}
