package util.crypto.core.encodings;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.encodings.OAEPEncoding;

import util.crypto.core.api.AsymmetricCipher;

/**
 * OAEP padding over an RSA engine.
 */
public class RsaEngine extends OAEPEncoding implements AsymmetricCipher {

    public RsaEngine(AsymmetricBlockCipher cipher) {
        super(cipher);
    }
}
