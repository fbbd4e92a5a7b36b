package util.crypto.core.encodings;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;

import util.crypto.core.api.AsymmetricCipher;

/**
 * PKCS#1 v1.5 padding over an RSA engine.
 */
public class PkcsEngine extends PKCS1Encoding implements AsymmetricCipher {

    public PkcsEngine(AsymmetricBlockCipher cipher) {
        super(cipher);
    }
}
