package util.crypto.core.encodings;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;

import util.crypto.core.api.AsymmetricCipher;
import util.crypto.core.api.Header;

/**
 * PKCS#1 v1.5 padding over an RSA engine.
 */
public class PkcsEngine extends PKCS1Encoding implements AsymmetricCipher {

    public PkcsEngine(AsymmetricBlockCipher cipher) {
        super(cipher);
    }

    @Override
    public byte[] process(byte[] in, int inOff, int length) throws Header {
        try {
            return processBlock(in, inOff, length);
        } catch (InvalidCipherTextException e) {
            throw new Header(e.getMessage(), e);
        }
    }
}
