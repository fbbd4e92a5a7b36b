package util.cipher3;

/**
 * Checks on byte arrays of digits and codes.
 */
public final class ByteCodec {

    private ByteCodec() {
    }

    /**
     * @return true when every byte is an ASCII digit '0'..'9'
     */
    public static boolean isValidBytes(byte[] data) {
        if (data == null) {
            return false;
        }
        for (byte b : data) {
            if (b < '0' || b > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares two arrays in time that does not depend on where they differ.
     */
    public static boolean arraysEqual(byte[] a, byte[] b) {
        if (a == null || b == null || a.length != b.length) {
            return a == b;
        }
        int diff = 0;
        for (int i = 0; i < a.length; i++) {
            diff |= a[i] ^ b[i];
        }
        return diff == 0;
    }
}
