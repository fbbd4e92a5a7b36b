package util.ec.curve;

import java.math.BigInteger;

import org.bouncycastle.math.ec.custom.sec.SecP192R1Curve;

/**
 * Parameters of the curves in this package.
 */
final class Constants {

    /** The prime of the NIST P-192 field. */
    static final BigInteger STORE_SETTINGS = SecP192R1Curve.q;

    private Constants() {
    }
}
