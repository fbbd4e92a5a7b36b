/*
 * Implements group arithmetic for points stored as Jacobian (X, Y, Z) triples, where the affine
 * point is (X/Z², Y/Z³), using fixed six-limb arithmetic modulo the SecP192R1 prime. add and twice
 * read the limb arrays of x, y and zs[0], write only into freshly created scratch arrays, and
 * return new points that carry the same compression flag. add hands over to twice when the two
 * inputs prove to be the same point. Both methods return the curve's infinity for a cancelled sum
 * or a zero Y, and negate changes only Y.
 */
package util.ec.curve;

import org.bouncycastle.math.raw.Nat192;
import org.bouncycastle.math.raw.Nat;
import org.bouncycastle.math.ec.custom.sec.SecP192R1Field;
import util.cipher2.CharPermuter;

/**
 * Point on a prime-field curve, kept in Jacobian coordinates.
 */
public class JacobianPoint extends util.lib.crypto.ec.CurvePoint.PrimeFieldPoint
{
    public JacobianPoint(util.lib.crypto.ec.Curve _curve, util.lib.crypto.ec.FieldElement _x, util.lib.crypto.ec.FieldElement _y)
    {
        this(_curve, _x, _y, false);
    }

    /**
     * Rejects a point that has exactly one null coordinate; both null or both set are accepted.
     */
    public JacobianPoint(util.lib.crypto.ec.Curve _curve, util.lib.crypto.ec.FieldElement _x, util.lib.crypto.ec.FieldElement _y, boolean _compressed)
    {
        super(_curve, _x, _y);

        if ((_x == null) != (_y == null))
        {
            throw new IllegalArgumentException(decodeString("").intern());
        }

        withCompression = _compressed;
    }

    /**
     * Used by add, twice and negate to attach a computed Z array without the null-coordinate
     * check.
     */
    JacobianPoint(util.lib.crypto.ec.Curve _curve, util.lib.crypto.ec.FieldElement _x, util.lib.crypto.ec.FieldElement _y, util.lib.crypto.ec.FieldElement[] _zs,
               boolean _compressed)
    {
        super(_curve, _x, _y, _zs);
        withCompression = _compressed;
    }

    @Override
    public util.lib.crypto.ec.CurvePoint add(util.lib.crypto.ec.CurvePoint b)
    {
        // Infinity is the identity, so the other operand is returned unchanged; the reference
        // check catches only the very same object, and equal points held in different objects are
        // caught later through H and R.
        if (isInfinity())
        {
            return b;
        }
        if (b.isInfinity())
        {
            return this;
        }
        if (this == b)
        {
            return twice();
        }

        util.lib.crypto.ec.Curve curve = getCurve();

        // The casts require both points to hold BigFieldElement2 coordinates; any other field
        // class fails here with ClassCastException.
        BigFieldElement2 X1 = (BigFieldElement2) x, Y1 = (BigFieldElement2) y;
        BigFieldElement2 X2 = (BigFieldElement2) b.getRawX(), Y2 = (BigFieldElement2) b.getRawY();

        BigFieldElement2 Z1 = (BigFieldElement2) zs[0];
        BigFieldElement2 Z2 = (BigFieldElement2) b.getZ(0);

        final int[] ext = Nat192.createExt(), t1 = Nat192.create();
        final int[] t2 = Nat192.create(), t3 = Nat192.create();

        // When Z1 is one, U2 = X2·Z1² and S2 = Y2·Z1³ reduce to X2 and Y2, so the raw limbs are
        // used and four multiplications are skipped; otherwise S2 is built in place as Z1², then
        // Z1³, then Z1³·Y2.
        final boolean Z1IsOne = Z1.isOne();
        int[] U2, S2;
        if (Z1IsOne)
        {
            U2 = X2.limbs;
            S2 = Y2.limbs;
        }
        else
        {
            S2 = t2;
            SecP192R1Field.square(Z1.limbs, S2);
            U2 = t1;
            SecP192R1Field.multiply(S2, X2.limbs, U2);
            SecP192R1Field.multiply(S2, Z1.limbs, S2);
            SecP192R1Field.multiply(S2, Y2.limbs, S2);
        }

        final boolean Z2IsOne = Z2.isOne();
        int[] U1, S1;
        // Same shortcut on the other side: U1 = X1·Z2² and S1 = Y1·Z2³, with U1 parked in the ext
        // buffer until V is formed.
        if (Z2IsOne)
        {
            U1 = X1.limbs;
            S1 = Y1.limbs;
        }
        else
        {
            S1 = t3;
            SecP192R1Field.square(Z2.limbs, S1);
            U1 = ext;
            SecP192R1Field.multiply(S1, X1.limbs, U1);
            SecP192R1Field.multiply(S1, Z2.limbs, S1);
            SecP192R1Field.multiply(S1, Y1.limbs, S1);
        }

        final int[] H = Nat192.create();
        // H = U1 − U2 and R = S1 − S2 compare the two points scaled to a common Z; R may reuse t1
        // because U2 is not read after H.
        SecP192R1Field.subtract(U1, U2, H);

        final int[] R = t1;
        SecP192R1Field.subtract(S1, S2, R);

        // Check if b == this or b == -this
        if (Nat192.isZero(H))
        {
            // this == b, i.e. this must be doubled
            if (Nat192.isZero(R))
            {
                return twice();
            }

            // this == -b, i.e. the result is the point at infinity
            return curve.getInfinity();
        }

        // H² and V share t2, which works because S2 was last read when R was formed and V = H²·U1
        // is written over H² in place.
        final int[] HSquared = t2;
        SecP192R1Field.square(H, HSquared);

        final int[] G = Nat192.create();
        SecP192R1Field.multiply(HSquared, H, G);

        final int[] V = t2;
        SecP192R1Field.multiply(HSquared, U1, V);

        // V must be formed before this step, because the unreduced product S1·(−H³) goes into ext
        // and overwrites U1 when Z2 is not one.
        SecP192R1Field.negate(G, G);
        Nat192.mul(S1, G, ext);

        // addBothTo adds V twice into G, turning −H³ into 2V − H³, and reduce32 folds the returned
        // carry word back modulo p.
        SecP192R1Field.reduce32(Nat192.addBothTo(V, V, G), G);

        // X₃ = R² - (2 * V - H³)
        final BigFieldElement2 X3 = new BigFieldElement2(t3);
        SecP192R1Field.square(R, X3.limbs);
        SecP192R1Field.subtract(X3.limbs, G, X3.limbs);

        // Y₃ = R * (V - X₃) - S₁ * H³
        final BigFieldElement2 Y3 = new BigFieldElement2(G);
        SecP192R1Field.subtract(V, X3.limbs, Y3.limbs);
        // Adding R·(V − X3) to the stored S1·(−H³) at double width gives Y3 after a single
        // reduction.
        SecP192R1Field.multiplyAddToExt(Y3.limbs, R, ext);
        SecP192R1Field.reduce(ext, Y3.limbs);

        // Z3 = H·Z1·Z2, multiplying only by the factors that are not one; H's array is reused
        // because H is not read again.
        final BigFieldElement2 Z3 = new BigFieldElement2(H);
        if (!Z1IsOne)
        {
            SecP192R1Field.multiply(Z3.limbs, Z1.limbs, Z3.limbs);
        }
        if (!Z2IsOne)
        {
            SecP192R1Field.multiply(Z3.limbs, Z2.limbs, Z3.limbs);
        }

        final util.lib.crypto.ec.FieldElement[] Z3s = { Z3 };

        return new JacobianPoint(curve, X3, Y3, Z3s, withCompression);
    }

    @Override
    public util.lib.crypto.ec.CurvePoint twice()
    {
        if (isInfinity())
        {
            return this;
        }

        util.lib.crypto.ec.Curve curve = getCurve();

        final BigFieldElement2 Y1 = (BigFieldElement2) y;
        // A point with Y = 0 is its own negative, so doubling it yields infinity; returning early
        // also avoids a zero Z3.
        if (Y1.isZero())
        {
            return curve.getInfinity();
        }

        BigFieldElement2 X1 = (BigFieldElement2) x;
        BigFieldElement2 Z1 = (BigFieldElement2) zs[0];

        final int[] t1 = Nat192.create();

        final int[] Y1Squared = Nat192.create();
        SecP192R1Field.square(Y1.limbs, Y1Squared);

        final int[] T = Nat192.create();
        SecP192R1Field.square(Y1Squared, T);

        final boolean Z1IsOne = Z1.isOne();

        // With Z1 = 1, Z1² is 1, so Z1's own limbs serve as Z1² without a squaring.
        int[] Z1Squared = Z1.limbs;

        if (!Z1IsOne)
        {
            Z1Squared = t1;
            SecP192R1Field.square(Z1.limbs, Z1Squared);
        }

        final int[] M = Nat192.create();
        SecP192R1Field.subtract(X1.limbs, Z1Squared, M);

        final int[] E = t1;
        SecP192R1Field.add(X1.limbs, Z1Squared, E);

        // E = 3·(X1 + Z1²)·(X1 − Z1²): the product is formed in t1, addBothTo adds it to itself
        // twice more, and reduce32 folds the carry.
        SecP192R1Field.multiply(E, M, E);

        SecP192R1Field.reduce32(Nat192.addBothTo(E, E, E), E);

        // b = 4·X1·Y1² comes from shifting X1·Y1² up two bits across six limbs and reducing the
        // bits shifted out; a value of 3, for example, becomes 12.
        final int[] b = Y1Squared;
        SecP192R1Field.multiply(Y1Squared, X1.limbs, b);

        SecP192R1Field.reduce32(Nat.shiftUpBits(6, b, 2, 0), b);

        // M is not read again as X1 − Z1², so it now receives 8·Y1⁴ through a three-bit shift of
        // T, with the carry folded back by reduce32.
        SecP192R1Field.reduce32(Nat.shiftUpBits(6, T, 3, 0, M), M);

        // X₃ = E² - 8 * X₁ * Y₁²
        final BigFieldElement2 X3 = new BigFieldElement2(T);
        SecP192R1Field.square(E, X3.limbs);
        // Subtracting b twice gives E² − 8·X1·Y1² without forming 8·X1·Y1² separately.
        SecP192R1Field.subtract(X3.limbs, b, X3.limbs);
        SecP192R1Field.subtract(X3.limbs, b, X3.limbs);

        // Y₃ = (4 * X₁ * Y₁² - X₃) * E - 8 * Y₁⁴
        final BigFieldElement2 Y3 = new BigFieldElement2(b);
        SecP192R1Field.subtract(b, X3.limbs, Y3.limbs);
        SecP192R1Field.multiply(Y3.limbs, E, Y3.limbs);
        SecP192R1Field.subtract(Y3.limbs, M, Y3.limbs);

        // Z₃ = 2 * Y₁ * Z₁
        final BigFieldElement2 Z3 = new BigFieldElement2(E);
        // Z3 starts in E's array as 2·Y1, which works because E was last read for Y3 above.
        SecP192R1Field.twice(Y1.limbs, Z3.limbs);
        if (!Z1IsOne)
        {
            SecP192R1Field.multiply(Z3.limbs, Z1.limbs, Z3.limbs);
        }

        final util.lib.crypto.ec.FieldElement[] Z3s = { Z3 };

        return new JacobianPoint(curve, X3, Y3, Z3s, withCompression);
    }

    @Override
    public util.lib.crypto.ec.CurvePoint negate()
    {
        if (isInfinity())
        {
            return this;
        }
        // Keeps X and passes the same Z array while replacing Y with −Y; in Jacobian form (X, −Y,
        // Z) maps to the affine (x, −y).
        return new JacobianPoint(curve, x, y.negate(), zs, withCompression);
    }
    
    private static long key;
    static {
		key = 4022435364215435303L;
    }
    /**
     * Permutes the input's characters with the static key through CharPermuter, then XORs each
     * character from the fifth on with one of the first four and with (i − 4)·key cut to a char,
     * and returns the text after those four; the constructor uses the result as an exception
     * message.
     */
    private static String decodeString(String dataString){
        char[] data = (dataString != null) ? dataString.toCharArray() : null;
        char[] result = CharPermuter.permute(key, data);
        for(int i=4;i<result.length;i++){
                result[i] = (char)(result[i] ^ result[i%4] ^ (i-4) * key);
        }
        return new String(result, 4, result.length-4);
    } 

}
