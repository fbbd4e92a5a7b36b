package util.activation.crypto.params;

import java.math.BigInteger;

import org.bouncycastle.crypto.params.DSAParameters;

/**
 * DSA domain parameters (p, q, g); BouncyCastle's under the name the activation code uses.
 */
public class DsaParameters extends DSAParameters {

  public DsaParameters(final BigInteger p, final BigInteger q, final BigInteger g) {
    super(p, q, g);
  }
}
