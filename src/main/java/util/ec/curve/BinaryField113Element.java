/*
 * Models an element of a binary field whose values fit in 113 bits, held as an array of longs, and
 * hands the arithmetic to BinaryField113Math. Each arithmetic method creates a new output array,
 * lets BinaryField113Math write the result into it, and wraps that array in a new element.
 * Products that need a double-width buffer are built with LongVectorUtil.createExt and reduced
 * once at the end. Addition and subtraction coincide, and negation returns the element itself.
 * Many methods also update the static counters guardA and guardB, which every instance shares.
 */
package util.ec.curve;

import java.math.BigInteger;
import util.crypto.math.field.FieldElement;
import util.crypto.math.raw.LongVectorUtil;
import util.cipher2.TeaCipher;
import org.bouncycastle.util.Arrays;

/**
 * Every operand is cast to this class, so passing another FieldElement subclass throws
 * ClassCastException.
 */
public class BinaryField113Element extends FieldElement {
    /**
     * The constructors store their array without copying it, so the element shares that array with
     * whoever created it.
     */
    protected long[] limbs;

    /**
     * The four key chars are passed to TeaCipher.mixBlock by decodeString and are assigned in the
     * static initializer.
     */
    private static char keyA;
    private static char keyB;
    private static char keyC;
    private static char keyD;
    /**
     * Each write to guardA or guardB stores a non-negative sum mod 128, so both counters stay
     * within 0 to 127.
     */
    private static int guardA;
    private static int guardB;
    /**
     * decodeBytes reads this table, and several methods take a seed from its first byte; initTable
     * assigns it.
     */
    private static byte[] tableBytes;
    private static int tableLength;

    static {
        // initTable runs before the keys are set, and decodeString reads those keys, so its
        // callers need the initializer to have finished.
        initTable(); guardA=0; guardB=1; keyD = (char) 12657; keyB = (char) 56542; keyA = (char) 1669; keyC = (char) 58533;
    }

    public BinaryField113Element(BigInteger x) {
        // Values with more than 113 bits are rejected. For example, 2^113 has bitLength 114 and
        // throws, while 2^113 - 1 is accepted.
        if (x == null || x.signum() < 0 || x.bitLength() > 113) {
            throw new IllegalArgumentException(decodeString("").intern());
        }
        this.limbs = BinaryField113Math.fromBigInteger(x);
    }

    public BinaryField113Element() {
        this.limbs = LongVectorUtil.create();
    }

    /**
     * The array is adopted as is, so the caller must not modify it afterwards. Each arithmetic
     * method here passes an array it has just created.
     */
    protected BinaryField113Element(long[] limbs)
    {
        this.limbs = limbs;
    }

    @Override
    public boolean isZero()
    {
        try {
            // Each counter step adds a constant to one counter and stores the result mod 128 in
            // the other.
            int next = guardB + 79;
            guardA = next % 128;
            boolean z;
            if (next % 2 == 0) {
                z = LongVectorUtil.isZero(limbs);
            } else {
                z = LongVectorUtil.isZero(limbs);
                try {
                    byte seed = tableBytes[0];
                    ((Integer) Object.class.getMethod(decodeBytes(seed, seed, seed), null).invoke(null, null)).intValue();
                } catch (Throwable e) {
                    // Reflective invocation wraps the thrown exception, so the cause, when there
                    // is one, is rethrown in place of the wrapper.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            next = guardB + 79;
            guardA = next % 128;
            return z;
        } catch (Throwable thrown) {
            // rethrow passes checked throwables on without this method having to declare them.
            throw rethrow(thrown);
        }
    }

    @Override
    public boolean isOne()
    {
        int next = guardA + 3;
        guardB = next % 128;
        boolean z = LongVectorUtil.isOne(limbs);
        next = guardA + 89;
        guardB = next % 128;
        if (next % 2 == 0) {
            int trap = 83 / 0;
        }
        return z;
    }

    @Override
    public boolean isOdd()
    {
        int next = guardA + 43;
        guardB = next % 128;
        // Oddness is read only from bit 0 of the first limb.
        if ((limbs[0] & 1L) == 0L) {
            return false;
        }
        next = guardB + 57;
        guardA = next % 128;
        next = guardB + 57;
        guardA = next % 128;
        return true;
    }

    @Override
    public BigInteger toBigInteger()
    {
        int next = guardB + 61;
        guardA = next % 128;
        BigInteger i = LongVectorUtil.toBigInteger(limbs);
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        next = guardB + 17;
        guardA = next % 128;
        return i;
    }

    @Override
    public int getFieldSize()
    {
        int next = guardA + 27;
        guardB = next % 128;
        int l1;
        if (next % 2 == 0) {
            l1 = 115;
        } else {
            l1 = 113;
        }
        return l1;
    }

    @Override
    public FieldElement add(FieldElement b)
    {
        long[] z = LongVectorUtil.create();
        // In characteristic two, addition is coefficient-wise XOR, so a + a is zero for every a.
        BinaryField113Math.add(limbs, ((BinaryField113Element)b).limbs, z);
        BinaryField113Element a = new BinaryField113Element(z);
        int next = guardB + 17;
        guardA = next % 128;
        return a;
    }

    @Override
    public FieldElement addOne()
    {
        long[] z = LongVectorUtil.create();
        // Adding one flips only the constant coefficient, because 1 + 1 = 0 in this field.
        BinaryField113Math.addOne(limbs, z);
        BinaryField113Element a = new BinaryField113Element(z);
        int next = guardB + 125;
        guardA = next % 128;
        return a;
    }

    /**
     * Subtraction in a binary field is the same as addition.
     */
    @Override
    public FieldElement subtract(FieldElement b)
    {
        try {
            int next = guardA + 89;
            guardB = next % 128;
            // Because -b equals b here, a - b is computed as a + b.
            FieldElement var = add(b);
            if (next % 2 == 0) {
                int trap = 92 / 0;
            }
            next = guardA + 81;
            guardB = next % 128;
            if (next % 2 == 0) {
                try {
                    byte seed = tableBytes[0];
                    ((Integer) Object.class.getMethod(decodeBytes(seed, seed, seed), null).invoke(null, null)).intValue();
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            return var;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public FieldElement multiply(FieldElement b)
    {
        long[] z = LongVectorUtil.create();
        // BinaryField113Math.multiply writes the reduced product into the fresh array z.
        BinaryField113Math.multiply(limbs, ((BinaryField113Element)b).limbs, z);
        BinaryField113Element a = new BinaryField113Element(z);
        int next = guardA + 123;
        guardB = next % 128;
        if (next % 2 == 0) {
            int trap = 85 / 0;
        }
        return a;
    }

    /**
     * Same as {@link #multiplyPlusProduct}, since subtraction equals addition here.
     */
    @Override
    public FieldElement multiplyMinusProduct(FieldElement e1, FieldElement e2, FieldElement e3)
    {
        try {
            int next = guardA + 11;
            guardB = next % 128;
            FieldElement var;
            if (next % 2 != 0) {
                var = multiplyPlusProduct(e1, e2, e3);
            } else {
                var = multiplyPlusProduct(e1, e2, e3);
                int length = ((Object[]) null).length;
            }
            next = guardB + 25;
            guardA = next % 128;
            if (next % 2 != 0) {
                try {
                    byte seed = tableBytes[0];
                    ((Integer) Object.class.getMethod(decodeBytes(seed, seed, seed), null).invoke(null, null)).intValue();
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            return var;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Computes this * e1 + e2 * e3, accumulating both products before one reduction.
     */
    @Override
    public FieldElement multiplyPlusProduct(FieldElement e1, FieldElement e2, FieldElement e3)
    {
        long[] x = limbs;
        long[] y = ((BinaryField113Element)e1).limbs;
        long[] z = ((BinaryField113Element)e2).limbs;
        long[] r = ((BinaryField113Element)e3).limbs;
        // The extended buffer holds both unreduced products. Reduction is linear, so reducing
        // their sum once gives the same result as reducing each product and then adding.
        long[] tt = LongVectorUtil.createExt();
        BinaryField113Math.multiplyAddToExt(x, y, tt);
        BinaryField113Math.multiplyAddToExt(z, r, tt);
        long[] z1 = LongVectorUtil.create();
        BinaryField113Math.reduce(tt, z1);
        BinaryField113Element a = new BinaryField113Element(z1);
        int next = guardA + 77;
        guardB = next % 128;
        return a;
    }

    @Override
    public FieldElement divide(FieldElement b)
    {
        int next = guardA + 31;
        guardB = next % 128;
        // a / b is computed as a * b^-1, so the result depends on what invert gives for b.
        FieldElement a = multiply(b.invert());
        next = guardA + 65;
        guardB = next % 128;
        return a;
    }

    /**
     * Negation is the identity in a binary field.
     */
    @Override
    public FieldElement negate()
    {
        try {
            int next = guardA + 13;
            guardB = next % 128;
            BinaryField113Element z;
            if (next % 2 == 0) {
                try {
                    // The element itself is returned without a copy, since -a = a.
                    z = this;
                    byte seed = tableBytes[0];
                    ((Integer) Object.class.getMethod(decodeBytes(seed, seed, seed), null).invoke(null, null)).intValue();
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            } else {
                z = this;
            }
            return z;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public FieldElement square()
    {
        long[] z = LongVectorUtil.create();
        BinaryField113Math.square(limbs, z);
        BinaryField113Element a = new BinaryField113Element(z);
        int next = guardA + 95;
        guardB = next % 128;
        return a;
    }

    /**
     * Computes this^2 + e1 * e2 with a single reduction.
     */
    @Override
    public FieldElement squarePlusProduct(FieldElement e1, FieldElement e2)
    {
        long[] x = limbs;
        long[] y = ((BinaryField113Element)e1).limbs;
        long[] z = ((BinaryField113Element)e2).limbs;

        // As in multiplyPlusProduct, the square and the product are accumulated together unreduced
        // and reduced once.
        long[] tt = LongVectorUtil.createExt();
        BinaryField113Math.squareAddToExt(x, tt);
        BinaryField113Math.multiplyAddToExt(y, z, tt);
        long[] z1 = LongVectorUtil.create();
        BinaryField113Math.reduce(tt, z1);

        BinaryField113Element a = new BinaryField113Element(z1);
        int next = guardA + 85;
        guardB = next % 128;
        return a;
    }

    /**
     * Squares this element the given number of times; a count below one returns this element.
     */
    @Override
    public FieldElement squarePow(int count)
    {
        int next = guardB + 93;
        guardA = next % 128;
        // A count of zero or less returns this very instance, not a copy.
        if (count < 1) {
            next = guardA + 17;
            guardB = next % 128;
            next = guardB + 69;
            guardA = next % 128;
            return this;
        }
        long[] x = LongVectorUtil.create();
        // squareN raises the element to 2^count. For example, count 3 squares three times and
        // gives x^8.
        BinaryField113Math.squareN(limbs, count, x);
        return new BinaryField113Element(x);
    }

    @Override
    public FieldElement invert()
    {
        long[] z = LongVectorUtil.create();
        BinaryField113Math.invert(limbs, z);
        BinaryField113Element a = new BinaryField113Element(z);
        int next = guardB + 9;
        guardA = next % 128;
        return a;
    }

    @Override
    public FieldElement sqrt()
    {
        long[] z = LongVectorUtil.create();
        // Squaring is a bijection in a finite field of characteristic two, so every element has
        // exactly one square root.
        BinaryField113Math.sqrt(limbs, z);
        BinaryField113Element a = new BinaryField113Element(z);
        int next = guardB + 5;
        guardA = next % 128;
        return a;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            int next = guardA + 111;
            guardB = next % 128;
            return true;
        }
        if (!(obj instanceof BinaryField113Element))
        {
            int next = guardB + 47;
            guardA = next % 128;
            return false;
        }
        BinaryField113Element other = (BinaryField113Element)obj;
        // Elements are equal when LongVectorUtil.equal finds their limb arrays equal.
        return LongVectorUtil.equal(limbs, other.limbs);
    }

    @Override
    public int hashCode()
    {
        int next = guardB + 67;
        guardA = next % 128;
        // The hash covers two limbs starting at index 0, mixed by XOR with a fixed constant.
        int hash = 0x1B971 ^ Arrays.hashCode(limbs, 0, 2);
        next = guardA + 19;
        guardB = next % 128;
        return hash;
    }

    /**
     * Decodes an obfuscated string two chars at a time; the first decoded char holds the length.
     */
    private static String decodeString(String encoded) {
        int next = guardB + 53;
        guardA = next % 128;
        char[] inc = null;
        // A null argument leaves inc null, and inc.length then throws NullPointerException.
        if (encoded != null) {
            inc = encoded.toCharArray();
            next = guardB + 7;
            guardA = next % 128;
        }
        char[] out = new char[inc.length];
        int pos = 0;
        char[] pair = new char[2];
        // Chars are processed in pairs, so the input length must be even, or inc[pos + 1] goes out
        // of range.
        while (pos < inc.length) {
            next = guardA + 15;
            guardB = next % 128;
            pair[0] = inc[pos];
            pair[1] = inc[pos + 1];
            // mixBlock transforms the pair in place with the four static keys, and the result is
            // copied into out at the same positions.
            TeaCipher.mixBlock(pair, keyA, keyB, keyC, keyD);
            out[pos] = pair[0];
            out[pos + 1] = pair[1];
            pos += 2;
        }
        // The first decoded char gives how many chars follow it, so it must be at most out.length
        // - 1.
        char length = out[0];
        return new String(out, 1, length);
    }

    /**
     * Builds a string from running differences over the byte table.
     */
    private static String decodeBytes(byte seed, short size, short offset) {
        // The first output byte is 4 * seed + 104, and the output is 3 * size + 8 bytes long.
        int value = 4 * seed + 104;
        // index is incremented before each table read, so with offset 1 the first byte read is
        // bs[2].
        int index = 4 - 3 * offset;
        int pos = 0;
        int last = 3 * size + 8;
        byte[] bs = tableBytes;
        byte[] cs = new byte[last];
        last--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        // With no table, the first value is computed from value and index before it is emitted.
        // With a table, the starting value is emitted directly.
        if (bs == null) {
            previous = value;
            delta = index;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                cs[pos] = (byte) value;
                if (pos == last) {
                    // The hibyte constructor sets each char to the byte's unsigned value with a
                    // zero high byte.
                    return new String(cs, 0);
                }
                index++;
                previous = value;
                pos++;
                // Each table byte is the difference used for the next value.
                delta = bs[index];
                emit = false;
                continue;
            }
            // For example, if the previous value is 50 and delta is 5, the next value is 50 - 5 +
            // 3 = 48.
            value = previous + -delta + 3;
            emit = true;
        }
    }

    /**
     * The table starts empty, and tableLength is set to 2 * 2 * 57 = 228.
     */
    private static void initTable() { tableBytes = new byte[]{}; tableLength=2*2*57;}

    /**
     * Throws any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The type parameter is erased, so the throwable itself is thrown unchanged. The
        // RuntimeException return type lets callers write throw rethrow(e), so the compiler treats
        // the call as ending the method.
        throw (T) thrown;
    }

}
