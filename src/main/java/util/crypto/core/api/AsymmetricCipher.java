package util.crypto.core.api;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;

/**
 * An asymmetric cipher that processes one block at a time.
 */
public interface AsymmetricCipher extends AsymmetricBlockCipher {

    default byte[] process(byte[] in, int inOff, int length) throws Header {
        try {
            return processBlock(in, inOff, length);
        } catch (InvalidCipherTextException e) {
            throw new Header(e.getMessage(), e);
        }
    }
}
