package util.a.y.bits;

import org.bouncycastle.util.Strings;

/**
 * Conversions of text for codecs and name lookups (BouncyCastle's string utilities).
 */
public final class TextEncoder {

    private TextEncoder() {
    }

    /**
     * @return the text of 8-bit characters, one a byte
     */
    public static String fromBytes(final byte[] bytes) {
        return Strings.fromByteArray(bytes);
    }

    /**
     * @return the lookup key of a name: the name in lower case
     */
    public static String toKey(final String name) {
        return Strings.toLowerCase(name);
    }
}
