package util.crypto.ec.nat;

/**
 * Modular arithmetic on numbers held as 32-bit limbs.
 */
public abstract class Mod extends org.bouncycastle.math.raw.Mod {

    /**
     * Writes the inverse of x modulo the odd prime p into z.
     *
     * @throws ArithmeticException if x is not invertible
     */
    public static void invert(int[] p, int[] x, int[] z) {
        checkedModOddInverse(p, x, z);
    }
}
