package util.net.http;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class Headers {

    /**
     * Key used when decoding the string constants of this class.
     */
    private static int key;

    private static final String[] forbidden;

    static {
        initKey();
        forbidden = new String[]{ decode(false, 43, 1, 1, "").intern(), decode(false, 40, 1, 1, "").intern(),
                decode(true, 39, 1, 1, "").intern(), decode(true, 38, 1, 1, "").intern(), decode(false, 42, 1, 1, "").intern() };
    }

    /**
     * The headers.
     */
    private final Map<String, byte[]> headers;

    /**
     * Creates a new headers object.
     *
     * @param builder The builder for the headers.
     */
    private Headers(HeadersBuilder builder) {
        headers = builder.headers;
    }

    /**
     * Returns the headers
     *
     * @return the headers
     */
    public Map<String, byte[]> getHeaders() {
        return headers;
    }

    static void initKey() {
        key = 30;
    }

    /**
     * Decodes a string constant: shifts each character, rotates the result
     * and optionally reverses it.
     */
    private static String decode(boolean reverse, int offset, int rotation, int length, String data) {
        char[] source = data != null ? data.toCharArray() : null;
        char[] buffer = new char[length];

        for (int i = 0; i < length; i++) {
            buffer[i] = (char) (offset + source[i]);
            buffer[i] -= key;
        }

        if (rotation > 0) {
            char[] rotatedBuffer = new char[length];
            System.arraycopy(buffer, 0, rotatedBuffer, 0, length);
            System.arraycopy(rotatedBuffer, 0, buffer, length - rotation, rotation);
            System.arraycopy(rotatedBuffer, rotation, buffer, 0, length - rotation);
        }

        if (reverse) {
            char[] flipped = new char[length];

            for (int i = 0; i < length; i++)
                flipped[i] = buffer[length - i - 1];

            buffer = flipped;
        }
        return new String(buffer);
    }

    /**
     * The builder for the headers.
     */
    public static class HeadersBuilder {

        /**
         * The map containing the headers.
         */
        private Map<String, byte[]> headers;

        /**
         * Creates a new headers builder.
         * <p>
         * Rejects null or empty keys, null values and keys or values
         * containing a forbidden sequence.
         * </p>
         *
         * @param headers A map containing the headers.
         */
        public HeadersBuilder(Map<String, String> headers) {
            Map<String, byte[]> result = new HashMap<>();
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    if (entry.getKey() == null || entry.getKey().length() == 0 || entry.getValue() == null)
                        throw new IllegalArgumentException(decode(false, 130, 41, 48, "").intern());
                    validateName(entry.getKey());
                    validateName(entry.getValue());
                    try {
                        result.put(entry.getKey(), entry.getValue().getBytes(decode(false, 104, 4, 5, ""
                        ).intern()));
                    } catch (UnsupportedEncodingException e) {
                        result.put(entry.getKey(), entry.getValue().getBytes());
                    }
                }
            }
            this.headers = result;
        }

        /**
         * Checks a header name or value against the forbidden sequences.
         *
         * @param name The text to check.
         */
        private void validateName(String name) {
            for (int i = 0; i < forbidden.length; i++) {
                if (name.contains(forbidden[i]))
                    throw new IllegalArgumentException(decode(false, 129, 7, 63, "").intern() + forbidden[i]);
            }
        }

        /**
         * Builds the headers.
         *
         * @return The headers.
         */
        public Headers build() {
            return new Headers(this);
        }

        /**
         * Decodes a string constant: shifts each character, rotates the result
         * and optionally reverses it.
         */
        private static String decode(boolean manipulate, int offset, int rotation, int length, String dataStr) {
            char[] source = dataStr != null ? dataStr.toCharArray() : null;

            char[] buffer = new char[length];

            for (int i = 0; i < length; i++) {
                buffer[i] = (char) (offset + source[i]);
                buffer[i] -= 36;

            }

            if (rotation > 0) {
                char[] rotatedBuffer = new char[length];
                System.arraycopy(buffer, 0, rotatedBuffer, 0, length);
                System.arraycopy(rotatedBuffer, 0, buffer, length - rotation, rotation);
                System.arraycopy(rotatedBuffer, rotation, buffer, 0, length - rotation);
            }

            if (manipulate) {
                char[] characters = new char[length];
                for (int i = 0; i < length; i++)
                    characters[i] = buffer[length - i - 1];

                buffer = characters;
            }

            return new String(buffer);
        }
    }
}
