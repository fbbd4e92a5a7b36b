package util.idp.store.codec;

import java.nio.charset.StandardCharsets;

/**
 * Conversions between text, bytes and chars for the key store password.
 */
public final class Encoding {

    private Encoding() {
    }

    /**
     * @return the UTF-8 bytes of the text
     */
    public static byte[] toBytes(final String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * @return one char per byte, each the unsigned byte value
     */
    public static char[] toChars(final byte[] bytes) {
        final char[] chars = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            chars[i] = (char) (bytes[i] & 0xff);
        }
        return chars;
    }
}
