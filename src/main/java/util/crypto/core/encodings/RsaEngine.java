package util.crypto.core.encodings;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.encodings.OAEPEncoding;

import util.crypto.core.api.AsymmetricCipher;
import util.crypto.core.api.Header;

/**
 * OAEP padding over an RSA engine.
 */
public class RsaEngine extends OAEPEncoding implements AsymmetricCipher {

    public RsaEngine(AsymmetricBlockCipher cipher) {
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
