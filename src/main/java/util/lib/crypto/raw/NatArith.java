package util.lib.crypto.raw;

import org.bouncycastle.math.raw.Nat;

/**
 * Arithmetic on unsigned numbers of any number of 32-bit limbs.
 */
public abstract class NatArith extends Nat {

    /** Writes x shifted up by the bits into z, shifting cIn in at the bottom; returns the bits shifted out. */
    public static int shiftUpBitsTo(int len, int[] x, int bits, int cIn, int[] z) {
        return shiftUpBits(len, x, bits, cIn, z);
    }
}
