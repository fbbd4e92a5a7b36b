package util.lib.crypto.ec;

import java.math.BigInteger;

/**
 * A point on an elliptic curve in projective coordinates (x, y, z...); x and y are null for the
 * point at infinity.
 */
public abstract class CurvePoint {
    protected Curve curve;
    protected FieldElement x;
    protected FieldElement y;
    protected FieldElement[] zs;
    protected boolean withCompression;

    /** An affine point: its z coordinate is one. */
    protected CurvePoint(Curve curve, FieldElement x, FieldElement y) {
        this(curve, x, y, x == null ? new FieldElement[0] : new FieldElement[] {curve.fromBigInteger(BigInteger.ONE)});
    }

    protected CurvePoint(Curve curve, FieldElement x, FieldElement y, FieldElement[] zs) {
        this.curve = curve;
        this.x = x;
        this.y = y;
        this.zs = zs;
    }

    public Curve getCurve() {
        return curve;
    }

    public boolean isInfinity() {
        return x == null || y == null;
    }

    public FieldElement getRawX() {
        return x;
    }

    public FieldElement getRawY() {
        return y;
    }

    /** The z coordinate at the index, or null if the point has none there. */
    public FieldElement getZ(int index) {
        return index < 0 || index >= zs.length ? null : zs[index];
    }

    public abstract CurvePoint add(CurvePoint b);

    public abstract CurvePoint twice();

    public abstract CurvePoint negate();

    /**
     * A point on a curve over a prime field.
     */
    public abstract static class PrimeFieldPoint extends CurvePoint {

        protected PrimeFieldPoint(Curve curve, FieldElement x, FieldElement y) {
            super(curve, x, y);
        }

        protected PrimeFieldPoint(Curve curve, FieldElement x, FieldElement y, FieldElement[] zs) {
            super(curve, x, y, zs);
        }
    }
}
