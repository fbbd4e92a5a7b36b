package util.crypto.core.buffered;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;

import util.crypto.CryptoException;
import util.crypto.core.api.Header;

/**
 * Buffers the data for a block cipher or mode and pads the last block (PKCS#7).
 */
public class BufferedCipher2 {
    private final BufferedBlockCipher cipher;

    public BufferedCipher2(BlockCipher engine) {
        this(new PaddedBufferedBlockCipher(engine));
    }

    protected BufferedCipher2(BufferedBlockCipher cipher) {
        this.cipher = cipher;
    }

    public void init(boolean forEncryption, CipherParameters params) {
        cipher.init(forEncryption, params);
    }

    public int getOutputSize(int length) {
        return cipher.getOutputSize(length);
    }

    public int processBytes(byte[] in, int inOff, int length, byte[] out, int outOff) {
        return cipher.processBytes(in, inOff, length, out, outOff);
    }

    public int doFinal(byte[] out, int outOff) throws CryptoException {
        try {
            return cipher.doFinal(out, outOff);
        } catch (InvalidCipherTextException e) {
            throw new Header(e.getMessage(), e);
        }
    }
}
