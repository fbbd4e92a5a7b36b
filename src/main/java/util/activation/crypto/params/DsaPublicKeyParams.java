package util.activation.crypto.params;

import java.math.BigInteger;

import org.bouncycastle.crypto.params.DSAPublicKeyParameters;

/**
 * DSA public key y with its domain parameters; BouncyCastle's under the name the activation code uses.
 */
public class DsaPublicKeyParams extends DSAPublicKeyParameters {

  public DsaPublicKeyParams(final BigInteger y, final DsaParameters params) {
    super(y, params);
  }
}
