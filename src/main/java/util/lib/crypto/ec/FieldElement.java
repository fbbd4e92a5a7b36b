package util.lib.crypto.ec;

import java.math.BigInteger;

/**
 * An element of the finite field that a curve is defined over.
 */
public abstract class FieldElement {

    public abstract BigInteger toBigInteger();

    public abstract int getFieldSize();

    public abstract boolean isZero();

    public abstract boolean isOne();

    /** Whether the lowest bit of the value is set. */
    public abstract boolean testBitZero();

    public abstract FieldElement add(FieldElement b);

    public abstract FieldElement subtract(FieldElement b);

    public abstract FieldElement multiply(FieldElement b);

    public abstract FieldElement divide(FieldElement b);

    public abstract FieldElement negate();

    public abstract FieldElement square();

    public abstract FieldElement invert();

    /** The power p - 2 of this element, i.e. its inverse. */
    public abstract FieldElement pow();

    /** A square root of this element, or null if it has none. */
    public abstract FieldElement sqrt();
}
