package util.crypto.core.params;

import java.math.BigInteger;

import org.bouncycastle.crypto.params.RSAKeyParameters;

/**
 * An RSA key: modulus and exponent.
 */
public class RsaKeyParams extends RSAKeyParameters implements CipherParams {

    public RsaKeyParams(boolean isPrivate, BigInteger modulus, BigInteger exponent) {
        super(isPrivate, modulus, exponent);
    }
}
