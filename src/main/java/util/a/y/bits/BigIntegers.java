/*
 * Builds non-negative BigInteger values from big-endian unsigned bytes, taken either from a whole
 * array or from a sub-range of one.
 */
package util.a.y.bits;

import java.math.BigInteger;

public final class BigIntegers
{
    private static final BigInteger zero;

    public static BigInteger fromUnsignedBytes(final byte[] bytes) {
        return new BigInteger(1, bytes);
    }

    public static BigInteger fromUnsignedBytesRange(final byte[] bytes, final int offset, final int length) {
        byte[] temp = bytes;
        // A copy is made only for a true sub-range; for example, offset 2 and length 3 copy bytes
        // 2 to 4.
        if ((offset != 0) || (length != bytes.length)) {
            temp = new byte[length];
            System.arraycopy(bytes, offset, temp, 0, length);
        }
        return new BigInteger(1, temp);
    }

    static {
        zero = BigInteger.valueOf(0L);
    }
}
