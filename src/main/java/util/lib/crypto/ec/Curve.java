package util.lib.crypto.ec;

import java.math.BigInteger;

/**
 * An elliptic curve over a finite field.
 */
public abstract class Curve {

    public abstract FieldElement fromBigInteger(BigInteger x);

    /** The point at infinity, the neutral element of the group. */
    public abstract CurvePoint getInfinity();
}
