/*
 * Wraps an element of a binary field whose values fit in 233 bits, held as an array of 64-bit
 * words, and implements the FieldElement operations by passing those words to SecT233Field and
 * Nat256 routines. Each arithmetic method allocates a fresh word array, lets a SecT233Field
 * routine write the result into it, and wraps that array in a new instance through the protected
 * array constructor, so the receiver's words are not written. Products that are summed are
 * accumulated in a double-width buffer and reduced once at the end. Most methods also advance the
 * shared static counters stateA and stateB, each kept in 0..127, and the parity of the new value
 * picks between two arms that in most methods compute the same value. Private static helpers
 * decode text, build a method name from encodedBytes, and rethrow any throwable unchecked.
 */
package util.ec.curve;

import java.math.BigInteger;
import org.bouncycastle.util.Arrays;
import util.crypto.math.field.FieldElement;
import util.crypto.math.raw.Nat256;
import util.cipher2.BlockMixer;

public class SecT233FieldElement
    extends FieldElement
{
    /**
     * Word array holding the element's bits, shared by reference with whatever array was passed to
     * the protected constructor; hashCode reads its first four entries.
     */
    protected long[] x;

    /**
     * xorMask, addend and divisor are read only by decodeText's per-character formula; the static
     * block sets the first two to zero.
     */
    private static long xorMask;
    private static int addend;
    private static char divisor;
    // Counters that steer the opaque branches below
    private static int stateA;
    private static int stateB;
    /**
     * Byte table read by unscrambleName for its per-step adjustments; initTables fills it before
     * any method can run.
     */
    private static byte[] encodedBytes;
    private static int seed;

    static {
        // The table is built first, then the counters start at stateA 0 and stateB 1, which fixes
        // the first branch choices: a first call to isZero computes 1 + 23 = 24, an even value, so
        // it takes the plain arm.
        initTables();
        stateA = 0;
        stateB = 1;
        divisor = '\uf21e';
        xorMask = 0L;
        addend = 0;
    }

    public SecT233FieldElement(final BigInteger x) {
        // Rejects null, negative values and anything needing more than 233 bits; for example 2^233
        // has bitLength 234 and is rejected, while 2^233 - 1 has bitLength 233 and is accepted.
        if (x == null || x.signum() < 0 || x.bitLength() > 233) {
            throw new IllegalArgumentException(decodeText(-1493980246, "", '\u5d4a', "", "\0\0\0\0").intern());
        }
        // SecT233Field turns the non-negative integer into the word array used by every other
        // method.
        this.x = SecT233Field.fromBigInteger(x);
    }

    public SecT233FieldElement() {
        // Starts from a freshly created Nat256 word array rather than converting a BigInteger.
        this.x = Nat256.create();
    }

    /**
     * Keeps the given array without copying, so the caller must not change it afterwards; the
     * arithmetic methods use this to wrap the result arrays they have just filled.
     */
    protected SecT233FieldElement(final long[] x) {
        this.x = x;
    }

    @Override
    public boolean isZero() {
        try {
            int unused = 2 % 2;
            // The counter step sets stateA to (stateB + 23) mod 128, and the parity of the sum
            // selects the arm; both arms read the same Nat256.isZero answer.
            int next = stateB + 23;
            stateA = next % 128;
            boolean result;
            switch (next % 2 != 0 ? 0 : 1) {
                case 1:
                    // Zero test over the whole word array, delegated to Nat256.
                    result = Nat256.isZero(this.x);
                    break;
                default:
                    result = Nat256.isZero(this.x);
                    try {
                        try {
                            Class target = Object.class;
                            byte zero = (byte) 0;
                            byte zeroByte = (byte) zero;
                            ((Integer) target.getMethod(unscrambleName(zero, zeroByte, (byte) zeroByte), null).invoke(null, null)).intValue();
                            break;
                        } catch (Throwable error) {
                            // Method.invoke wraps anything the invoked method throws in an
                            // exception whose cause is the original, so the cause is rethrown when
                            // present and the raw error otherwise.
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                    } catch (Throwable error) {
                        throw error;
                    }
            }
            int after = stateB + 1;
            stateA = after % 128;
            if (after % 2 != 0) {}
            return result;
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves through sneakyThrow, so isZero keeps its plain
            // boolean signature.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public boolean isSparse() {
        int unused = 2 % 2;
        // Sets stateB to (stateA + 111) mod 128; for example stateA 24 gives 135, which becomes 7,
        // an odd value that picks the plain arm.
        int next = stateA + 111;
        stateB = next % 128;
        boolean result;
        switch (next % 2 == 0 ? 1 : 0) {
            case 0:
                // Sparseness test delegated to Nat256 on the same words.
                result = Nat256.isSparse(this.x);
                break;
            default:
                result = Nat256.isSparse(this.x);
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable error) {
                    throw error;
                }
        }
        return result;
    }

    @Override
    public boolean isOne() {
        int unused = 2 % 2;
        // Both arms give the same Nat256.isOne result, so the counter update is the only effect
        // beyond the test.
        int next = stateB + 95;
        stateA = next % 128;
        boolean result;
        switch (next % 2 != 0 ? 1 : 0) {
            case 1:
                result = Nat256.isOne(this.x);
                break;
            default:
                result = Nat256.isOne(this.x);
                break;
        }
        int after = stateA + 107;
        stateB = after % 128;
        if (after % 2 == 0) {}
        return result;
    }

    @Override
    public BigInteger toBigInteger() {
        try {
            int unused = 2 % 2;
            int next = stateA + 13;
            stateB = next % 128;
            BigInteger result;
            switch (next % 2 == 0 ? 36 : 13) {
                case 13:
                    // Converts the word array back to a non-negative BigInteger through Nat256.
                    result = Nat256.toBigInteger(this.x);
                    break;
                default:
                    result = Nat256.toBigInteger(this.x);
                    try {
                        try {
                            Class target = Object.class;
                            byte zero = (byte) 0;
                            byte zeroByte = (byte) zero;
                            ((Integer) target.getMethod(unscrambleName(zero, zeroByte, (byte) zeroByte), null).invoke(null, null)).intValue();
                            break;
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                    } catch (Throwable error) {
                        throw error;
                    }
            }
            int after = stateA + 21;
            stateB = after % 128;
            if (after % 2 == 0) {}
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public int getFieldSize() {
        int unused = 2 % 2;
        int next = stateB + 29;
        stateA = next % 128;
        int size;
        switch (next % 2 != 0 ? 39 : 71) {
            case 71:
                size = 233;
                break;
            default:
                size = 27915;
                break;
        }
        int after = stateB + 1;
        stateA = after % 128;
        if (after % 2 != 0) {}
        return size;
    }

    @Override
    public FieldElement add(final FieldElement fieldElement) {
        int unused = 2 % 2;
        long[] z = Nat256.create();
        // The argument is cast to SecT233FieldElement, so passing another FieldElement subclass
        // raises ClassCastException; the sum goes into the fresh array z, leaving both operands'
        // words unchanged.
        SecT233Field.add(this.x, ((SecT233FieldElement) fieldElement).x, z);
        SecT233FieldElement result = new SecT233FieldElement(z);
        int next = stateB + 81;
        stateA = next % 128;
        if (next % 2 != 0) {}
        return result;
    }

    @Override
    public FieldElement invert() {
        int unused = 2 % 2;
        long[] z = Nat256.create();
        // Inversion writes into a new array; what happens for a zero receiver is decided inside
        // SecT233Field.invert.
        SecT233Field.invert(this.x, z);
        SecT233FieldElement result = new SecT233FieldElement(z);
        int next = stateA + 65;
        stateB = next % 128;
        if (next % 2 == 0) {}
        return result;
    }

    @Override
    public FieldElement subtract(final FieldElement fieldElement) {
        int unused = 2 % 2;
        int next = stateA + 123;
        stateB = next % 128;
        FieldElement result;
        switch (next % 2 == 0 ? 0 : 1) {
            case 0:
                result = this.add(fieldElement);
                try {
                    int broken = 85 / 0;
                    break;
                } catch (Throwable error) {
                    throw error;
                }
            default:
                // Both arms delegate to add, so subtracting an operand returns the same element as
                // adding it.
                result = this.add(fieldElement);
                break;
        }
        return result;
    }

    @Override
    public FieldElement multiply(final FieldElement fieldElement) {
        int unused = 2 % 2;
        long[] z = Nat256.create();
        // Same cast rule as add: the operand must be a SecT233FieldElement, and the product is
        // reduced into a fresh array.
        SecT233Field.multiply(this.x, ((SecT233FieldElement) fieldElement).x, z);
        SecT233FieldElement result = new SecT233FieldElement(z);
        int next = stateB + 69;
        stateA = next % 128;
        if (next % 2 != 0) {}
        return result;
    }

    @Override
    public FieldElement multiplyAddSquare(final FieldElement y, final FieldElement fieldElement, final FieldElement fieldElement2) {
        try {
            int unused = 2 % 2;
            int next = stateB + 85;
            stateA = next % 128;
            FieldElement result;
            switch (next % 2 != 0 ? 0 : 1) {
                case 1:
                    result = this.sumOfProductsSquared(y, fieldElement, fieldElement2);
                    break;
                default:
                    // Passes its three arguments, in order, straight to sumOfProductsSquared, with
                    // this as the first factor.
                    result = this.sumOfProductsSquared(y, fieldElement, fieldElement2);
                    try {
                        try {
                            Class target = Object.class;
                            byte zero = (byte) 0;
                            byte zeroByte = (byte) zero;
                            ((Integer) target.getMethod(unscrambleName(zero, zeroByte, (byte) zeroByte), null).invoke(null, null)).intValue();
                            break;
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                    } catch (Throwable error) {
                        throw error;
                    }
            }
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public FieldElement sumOfProductsSquared(final FieldElement fieldElement, final FieldElement fieldElement2, final FieldElement fieldElement3) {
        int unused = 2 % 2;
        final long[] x = this.x;
        final long[] x2 = ((SecT233FieldElement) fieldElement).x;
        final long[] x3 = ((SecT233FieldElement) fieldElement2).x;
        final long[] x4 = ((SecT233FieldElement) fieldElement3).x;
        // The extended buffer holds unreduced double-width values, so both products are added into
        // it before one reduction instead of reducing each separately.
        final long[] ext = Nat256.createExt();
        // Adds this times the first argument, then the second argument times the third, giving
        // this*a + b*c after the reduce below.
        SecT233Field.multiplyAddToExt(x, x2, ext);
        SecT233Field.multiplyAddToExt(x3, x4, ext);
        final long[] z = Nat256.create();
        // Folds the double-width sum back into the normal word width, producing the single result
        // array.
        SecT233Field.reduce(ext, z);
        SecT233FieldElement result = new SecT233FieldElement(z);
        int next = stateA + 121;
        stateB = next % 128;
        if (next % 2 == 0) {}
        return result;
    }

    @Override
    public FieldElement divide(final FieldElement o) {
        int unused = 2 % 2;
        int next = stateA + 33;
        stateB = next % 128;
        if (next % 2 == 0) {}
        // Division is multiplication by the divisor's inverse; the counter updates before and
        // after do not change the result.
        final FieldElement result = this.multiply(o.invert());
        int after = stateB + 3;
        stateA = after % 128;
        if (after % 2 != 0) {}
        return result;
    }

    @Override
    public FieldElement copy() {
        int unused = 2 % 2;
        int next = stateB + 113;
        stateA = next % 128;
        SecT233FieldElement result;
        switch (next % 2 != 0 ? 1 : 0) {
            case 1:
                try {
                    result = this;
                    int broken = 50 / 0;
                    break;
                } catch (Throwable error) {
                    throw error;
                }
            default:
                result = this;
                break;
        }
        int after = stateA + 81;
        stateB = after % 128;
        if (after % 2 == 0) {}
        return result;
    }

    @Override
    public FieldElement square() {
        int unused = 2 % 2;
        long[] z = Nat256.create();
        // Squaring writes into a fresh array like the other single-operand operations.
        SecT233Field.square(this.x, z);
        SecT233FieldElement result = new SecT233FieldElement(z);
        int next = stateA + 19;
        stateB = next % 128;
        switch (next % 2 == 0 ? 1 : 0) {
            case 1:
                try {
                    int broken = 66 / 0;
                    return result;
                } catch (Throwable error) {
                    throw error;
                }
            default:
                return result;
        }
    }

    @Override
    public FieldElement addProduct(final FieldElement fieldElement, final FieldElement fieldElement2) {
        int unused = 2 % 2;
        final long[] x = this.x;
        final long[] x2 = ((SecT233FieldElement) fieldElement).x;
        final long[] x3 = ((SecT233FieldElement) fieldElement2).x;
        final long[] ext = Nat256.createExt();
        // Copies this element into the empty extended buffer first, so the product of the two
        // arguments is added on top and the result is this + a*b after one reduction.
        SecT233Field.addToExt(x, ext);
        SecT233Field.multiplyAddToExt(x2, x3, ext);
        final long[] z = Nat256.create();
        // Single reduction of the combined sum into the normal word width.
        SecT233Field.reduce(ext, z);
        SecT233FieldElement result = new SecT233FieldElement(z);
        int next = stateB + 117;
        stateA = next % 128;
        if (next % 2 != 0) {}
        return result;
    }

    @Override
    public FieldElement squareRepeated(final int n) {
        try {
            int unused = 2 % 2;
            int next = stateB + 49;
            stateA = next % 128;
            if (next % 2 != 0) {}
            // Any n below 1, such as 0 or -5, takes the second arm and returns this same instance
            // untouched; n of 1 or more is passed unchanged to SecT233Field.squareRepeated with a
            // fresh output array.
            switch (n < 1 ? 1 : 0) {
                case 0:
                    {
                        long[] z = Nat256.create();
                        SecT233Field.squareRepeated(this.x, n, z);
                        SecT233FieldElement result = new SecT233FieldElement(z);
                        int after = stateA + 75;
                        stateB = after % 128;
                        switch (after % 2 == 0 ? 41 : 22) {
                            case 41:
                                try {
                                    int length = ((Object[]) null).length;
                                    return result;
                                } catch (Throwable error) {
                                    throw error;
                                }
                            default:
                                return result;
                        }
                    }
                default:
                    {
                        int after = stateB + 11;
                        stateA = after % 128;
                        if (after % 2 != 0) {}
                        int again = stateB + 29;
                        stateA = again % 128;
                        switch (again % 2 != 0 ? 52 : 44) {
                            case 44:
                                return this;
                            default:
                                try {
                                    try {
                                        Class target = Object.class;
                                        byte zero = (byte) 0;
                                        byte zeroByte = (byte) zero;
                                        ((Integer) target.getMethod(unscrambleName(zero, zeroByte, (byte) zeroByte), null).invoke(null, null))
                                                .intValue();
                                        return this;
                                    } catch (Throwable error) {
                                        Throwable cause = error.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw error;
                                    }
                                } catch (Throwable error) {
                                    throw error;
                                }
                        }
                    }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public FieldElement trace() {
        int unused = 2 % 2;
        long[] z = Nat256.create();
        // Trace is computed by SecT233Field into a fresh array and wrapped as an element.
        SecT233Field.trace(this.x, z);
        SecT233FieldElement result = new SecT233FieldElement(z);
        int next = stateA + 71;
        stateB = next % 128;
        if (next % 2 == 0) {}
        return result;
    }

    @Override
    public FieldElement squareRoot() {
        int unused = 2 % 2;
        long[] z = Nat256.create();
        // Square root is computed by SecT233Field into a fresh array, like trace.
        SecT233Field.squareRoot(this.x, z);
        SecT233FieldElement result = new SecT233FieldElement(z);
        int next = stateA + 103;
        stateB = next % 128;
        if (next % 2 == 0) {}
        return result;
    }

    @Override
    public boolean equals(final Object o) {
        int unused = 2 % 2;
        // An identical reference returns true before any type check or word comparison.
        switch (o == this ? 47 : 22) {
            case 22:
                switch (!(o instanceof SecT233FieldElement) ? 79 : 70) {
                    case 70:
                        {
                            final SecT233FieldElement secT233FieldElement = (SecT233FieldElement) o;
                            // Two elements are equal when Nat256.equal finds their word arrays
                            // equal.
                            return Nat256.equal(this.x, secT233FieldElement.x);
                        }
                    default:
                        {
                            int next = stateA + 119;
                            stateB = next % 128;
                            if (next % 2 == 0) {
                                return true;
                            }
                            return false;
                        }
                }
            default:
                {
                    int next = stateB + 45;
                    stateA = next % 128;
                    if (next % 2 != 0) {}
                    return true;
                }
        }
    }

    @Override
    public int hashCode() {
        try {
            int unused = 2 % 2;
            int next = stateB + 25;
            stateA = next % 128;
            if (next % 2 != 0) {}
            // Hashes words 0 through 3 and XORs in a fixed constant, so elements with equal words
            // get equal hashes, matching equals.
            int hash = 0x238DDA ^ Arrays.hashCode(this.x, 0, 4);
            int after = stateA + 73;
            stateB = after % 128;
            switch (after % 2 == 0 ? 68 : 65) {
                case 68:
                    try {
                        try {
                            Class target = Object.class;
                            byte zero = (byte) 0;
                            byte zeroByte = (byte) zero;
                            ((Integer) target.getMethod(unscrambleName(zero, zeroByte, (byte) zeroByte), null).invoke(null, null)).intValue();
                            return hash;
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                    } catch (Throwable error) {
                        throw error;
                    }
                default:
                    return hash;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decodes an obfuscated string constant
    private static String decodeText(final int offset, final String leakedDigits, final char mask, final String randomizedData, final String noisyBits) {
        try {
            // The string parameters are held as Object so each local can later be replaced by its
            // char array form.
            Object noisy = noisyBits;
            Object randomized = randomizedData;
            Object leaked = leakedDigits;
            int unused = 2 % 2;
            int next = stateB + 13;
            stateA = next % 128;
            convertNoise: {
                switch (next % 2 != 0 ? 1 : 0) {
                    case 0:
                        switch (noisy != null ? 20 : 24) {
                            case 24:
                                break convertNoise;
                            default:
                                break;
                        }
                        break;
                    default:
                        try {
                            int broken = 8 / 0;
                            if (noisy != null) {
                                break;
                            }
                            break convertNoise;
                        } catch (Throwable error) {
                            throw error;
                        }
                }
                int after = stateB + 51;
                stateA = after % 128;
                if (after % 2 != 0) {
                    // Both branches turn noisyBits into a char array; it later becomes the mixing
                    // state.
                    noisy = ((String) noisy).toCharArray();
                    try {
                        try {
                            Class target = Object.class;
                            byte zero = (byte) 0;
                            byte zeroByte = (byte) zero;
                            ((Integer) target.getMethod(unscrambleName(zero, zeroByte, (byte) zeroByte), null).invoke(null, null)).intValue();
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                    } catch (Throwable error) {
                        throw error;
                    }
                } else {
                    noisy = ((String) noisy).toCharArray();
                }
            }
            char[] noiseChars = (char[]) noisy;
            switch (randomized != null ? 60 : 70) {
                case 70:
                    break;
                default:
                    {
                        int after = stateB + 27;
                        stateA = after % 128;
                        if (after % 2 != 0) {}
                        // randomizedData becomes the char array that is decoded one character at a
                        // time.
                        randomized = ((String) randomized).toCharArray();
                        break;
                    }
            }
            char[] dataChars = (char[]) randomized;
            if (leaked != null) {
                // leakedDigits becomes the char array that seeds the key.
                leaked = ((String) leaked).toCharArray();
                int alsoUnused = 2 % 2;
            }
            char[] leakedChars = (char[]) leaked;
            int shift = offset;
            char[] keySource = leakedChars;
            char salt = mask;
            char[] input = dataChars;
            char[] stateSource = noiseChars;
            // Key and state are worked on as clones, so BlockMixer.mix changes these copies and
            // not the arrays they were taken from.
            char[] key = (char[]) keySource.clone();
            char[] state = (char[]) stateSource.clone();
            // The mask is XORed into the first key character and the offset is added into the
            // third state character before any mixing.
            key[0] ^= salt;
            state[2] += (char) shift;
            int length;
            // The output has exactly as many characters as the input.
            char[] data = new char[length = input.length];
            int index = 0;
            while (true) {
                switch (index < length ? 23 : 85) {
                    case 85:
                        // Once index reaches the input length the collected characters are
                        // returned as a new String.
                        return new String(data);
                    default:
                        {
                            int step = stateB + 117;
                            stateA = step % 128;
                            if (step % 2 != 0) {
                                // BlockMixer.mix updates key and state using the current index
                                // before each character is combined.
                                BlockMixer.mix(key, state, index);
                                data[index] = (char) (int) ((((input[index] ^ key[index * 2 >> 3]) & xorMask) + addend) / divisor);
                                index += 27;
                                continue;
                            }
                            BlockMixer.mix(key, state, index);
                            // Combines the input character with key[(index + 3) % 4] and the three
                            // decoding constants; for example index 5 reads key[0], since (5 + 3)
                            // % 4 is 0.
                            data[index] = (char) (int) (input[index] ^ key[(index + 3) % 4] ^ xorMask ^ addend ^ divisor);
                            index++;
                            continue;
                        }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decodes an obfuscated method name from the encoded byte table
    private static String unscrambleName(final byte cache, final short gauge, final byte offset) {
        // The first output byte is 104 minus twice offset, so an offset of 0 starts at 104.
        int state = 104 - 2 * offset;
        // Output length is 4 * cache + 8 bytes; a cache of 0 gives 8 bytes.
        int delta = 4 * cache;
        delta += 8;
        int index = 0;
        // Position in encodedBytes from which the adjustments are read, starting at 4 * gauge + 4
        // and moving forward one byte per step.
        int marker = 4 * gauge;
        marker += 4;
        byte[] buffer = encodedBytes;
        byte[] newBuffer = new byte[delta];
        int previous = 0;
        int adjust = 0;
        int emit;
        // With no table, the loop starts in the stepping phase and uses marker itself as the first
        // adjustment; with a table it first emits the starting value.
        if (buffer == null) {
            previous = state;
            adjust = marker;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                // Stores the current value as a byte and stops once delta bytes have been written.
                newBuffer[index++] = (byte) state;
                if (index == delta) {
                    // The String constructor taking a high byte of 0 maps each byte to the char
                    // with the same unsigned value.
                    return new String(newBuffer, 0);
                }
                previous = state;
                // The next adjustment comes from the table at the current marker position before
                // the marker advances.
                adjust = buffer[marker];
                emit = 0;
                continue;
            }
            marker++;
            // Each next value is the previous one plus the adjustment plus 3, truncated to a byte
            // when stored.
            state = previous + adjust + 3;
            emit = 1;
        }
    }

    private static void initTables() {
        // Sets the table read by unscrambleName and the seed value.
        encodedBytes = new byte[]{};
        seed = 137;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic types are erased, so this cast does not check the type at run time; any
        // throwable, checked or not, propagates without a throws clause, and the RuntimeException
        // return type lets callers write throw sneakyThrow(t) so the compiler sees the path end.
        throw (T) thrown;
    }
}
