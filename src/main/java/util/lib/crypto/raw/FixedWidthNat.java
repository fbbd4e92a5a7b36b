package util.lib.crypto.raw;

import util.crypto.ec.nat.Limbs;

/**
 * Unsigned 192-bit numbers held as six 32-bit limbs.
 */
public abstract class FixedWidthNat extends Limbs {
}
