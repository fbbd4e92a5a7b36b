package util.ec.curve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.math.ec.ECPoint;
import org.junit.Test;

import util.lib.crypto.ec.CurvePoint;
import util.lib.crypto.ec.FieldElement;

/**
 * Point and field arithmetic on the NIST P-192 curve, checked against BouncyCastle's own curve.
 */
public class JacobianPointTest {
    private static final X9ECParameters P192 = CustomNamedCurves.getByName("secp192r1");

    private static JacobianPoint generator() {
        ECPoint g = P192.getG().normalize();
        return new JacobianPoint(null, new BigFieldElement2(g.getAffineXCoord().toBigInteger()),
                new BigFieldElement2(g.getAffineYCoord().toBigInteger()),
                new FieldElement[] {new BigFieldElement2(BigInteger.ONE)}, false);
    }

    private static void assertSamePoint(ECPoint expected, CurvePoint actual) {
        FieldElement zInverse = actual.getZ(0).invert();
        FieldElement zInverse2 = zInverse.square();
        ECPoint e = expected.normalize();
        assertEquals(e.getAffineXCoord().toBigInteger(), actual.getRawX().multiply(zInverse2).toBigInteger());
        assertEquals(e.getAffineYCoord().toBigInteger(),
                actual.getRawY().multiply(zInverse2.multiply(zInverse)).toBigInteger());
    }

    @Test
    public void doublesAndAddsPoints() {
        JacobianPoint g = generator();
        CurvePoint twice = g.twice();
        assertSamePoint(P192.getG().twice(), twice);
        assertSamePoint(P192.getG().multiply(BigInteger.valueOf(3)), twice.add(g));
        assertSamePoint(P192.getG().negate(), g.negate());
    }

    @Test
    public void fieldOperationsFollowTheFieldRules() {
        BigInteger p = BigFieldElement2.modulus;
        BigInteger v = new BigInteger("123456789abcdef0123456789abcdef", 16);
        BigFieldElement2 x = new BigFieldElement2(v);
        assertEquals(v.multiply(v).mod(p), x.square().toBigInteger());
        assertEquals(p.subtract(v), x.negate().toBigInteger());
        assertTrue(x.multiply(x.invert()).isOne());
        assertEquals(v.modInverse(p).multiply(BigInteger.TEN).mod(p),
                new BigFieldElement2(BigInteger.TEN).divide(x).toBigInteger());
    }
}
