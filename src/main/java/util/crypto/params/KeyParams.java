/*
 * Stores curve coefficients A and B, two coordinate pairs, a scalar, a seed and an alignment bit
 * count as final fields, and exposes only A through a getter.
 */
package util.crypto.params;

import java.math.BigInteger;

import util.cipher2.CharPermuter;

public class KeyParams {
    protected final BigInteger A;
    protected final BigInteger B;
    protected final BigInteger px;
    protected final BigInteger py;
    protected final BigInteger kx;
    protected final BigInteger ky;
    protected final BigInteger k;
    protected final BigInteger seed;
    protected final int alignBits;

    private static long key = 9218066154291985542L;

    private static void checkPair(final BigInteger[] val, final String lab) {
        // Throws IllegalArgumentException unless val holds exactly two non-null entries, with lab
        // placed inside the message.
        if (val == null || val.length != 2 || val[0] == null || val[1] == null) {
            throw new IllegalArgumentException(decrypt("").intern() + lab + decrypt("").intern());
        }
    }

    public KeyParams(final BigInteger A, final BigInteger B, final BigInteger[] p, final BigInteger[] k, final BigInteger l, final BigInteger s,
            final int bits) {
        // Both pairs are checked before any field is assigned, so bad input fails before any field
        // is set.
        checkPair(p, decrypt("").intern());
        checkPair(k, decrypt("").intern());

        this.A = A;
        this.B = B;
        this.px = p[0];
        this.py = p[1];
        this.kx = k[0];
        this.ky = k[1];
        this.k = l;
        this.seed = s;
        this.alignBits = bits;
    }

    public BigInteger getA() {
        return this.A;
    }

    // Decodes an embedded string: permutes the characters, then unmasks everything past the 4-char header.
    private static String decrypt(String s) {
        char[] chars = CharPermuter.permute(key, s == null ? null : s.toCharArray());
        for (int i = 4; i < chars.length; i++) {
            // Each char past index 3 is XORed with one of the first four chars (chosen by i mod 4)
            // and a per-position multiple of key, cut to 16 bits by the cast.
            chars[i] = (char) (chars[i] ^ chars[i % 4] ^ (i - 4) * key);
        }
        return new String(chars, 4, chars.length - 4);
    }
}
