package util.ec.curve;

import org.bouncycastle.math.ec.custom.sec.SecP192R1Field;
import org.bouncycastle.math.raw.Nat192;

/**
 * Arithmetic modulo the prime of the NIST P-192 curve on six 32-bit limbs.
 */
class FieldOps extends SecP192R1Field {

    /** The prime as limbs. */
    static final int[] PRIME = Nat192.fromBigInteger(Constants.STORE_SETTINGS);
}
