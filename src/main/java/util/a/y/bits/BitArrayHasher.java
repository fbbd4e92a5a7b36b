package util.a.y.bits;

import org.bouncycastle.util.Arrays;

/**
 * Hash codes of array ranges.
 */
public final class BitArrayHasher {

    private BitArrayHasher() {
    }

    public static int hash(int[] data, int off, int len) {
        return Arrays.hashCode(data, off, len);
    }
}
