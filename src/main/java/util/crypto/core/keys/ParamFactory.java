package util.crypto.core.keys;

import java.io.IOException;

import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.util.PublicKeyFactory;

import util.crypto.core.params.CipherParams;
import util.crypto.core.params.RsaKeyParams;

/**
 * Reads key parameters from their encoded form.
 */
public final class ParamFactory {

    private ParamFactory() {
    }

    /**
     * Reads an RSA public key from its DER SubjectPublicKeyInfo encoding.
     */
    public static CipherParams fromBytes(byte[] encoded) throws IOException {
        RSAKeyParameters key = (RSAKeyParameters) PublicKeyFactory.createKey(encoded);
        return new RsaKeyParams(key.isPrivate(), key.getModulus(), key.getExponent());
    }
}
