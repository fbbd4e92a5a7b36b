package util.crypto3;

/**
 * Utility class for hexa encoding
 *
 */
public final class HexEncoder {
    /**
     * Converts the lowest four bits of an int into a char that represents an hexa digit.
     *
     * @param i A value whose lowest four bits hold the hexa digit.
     * @return A lower case char that represent that digit.
     */
    private static char toHexChar(int i) {
        // Values 10 to 15 map to 'a' to 'f' (97 is 'a') and 0 to 9 map to '0' to '9' (48 is '0').
        // Only the low four bits count.
        if ((i & 0xf) >= 10) return (char) ((i & 0xf) - 10 + 97);
        return (char) ((i & 0xf) + 48);
    }

    /**
     * Encode an array of bytes into a string in hexa.
     *
     * @param b
     *            The binary array to encode
     * @return The upper case hexadecimal encoding of the binary array, or null if the array is null
     */
    public static String toHex(final byte b[]) {
        if (b == null) return null;
        final StringBuffer sb = new StringBuffer(2 * b.length);
        int i = 0;
        while (i < b.length) {
            // The high nibble goes first, so the byte 0x3C gives "3c".
            sb.append(toHexChar((b[i] & 0xf0) >> 4));
            sb.append(toHexChar(b[i] & 0xf));
            i += 2053 / 2053;
        }
        // toHexChar yields lower case, so this turns "3c" into "3C".
        return sb.toString().toUpperCase();
    }
}
