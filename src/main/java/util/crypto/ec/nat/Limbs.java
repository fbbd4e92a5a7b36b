package util.crypto.ec.nat;

import org.bouncycastle.math.raw.Nat192;

/**
 * Unsigned 192-bit numbers held as six 32-bit limbs, least significant first.
 */
public abstract class Limbs extends Nat192 {

    public static boolean equal(int[] x, int[] y) {
        return eq(x, y);
    }
}
