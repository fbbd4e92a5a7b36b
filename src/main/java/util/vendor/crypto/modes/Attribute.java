package util.vendor.crypto.modes;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.modes.GCMBlockCipher;

import util.crypto.core.api.Header;

/**
 * Galois/counter mode (authenticated encryption) over a 16-byte block cipher.
 */
public class Attribute {
    private final GCMBlockCipher cipher;

    public Attribute(BlockCipher engine) {
        this.cipher = new GCMBlockCipher(engine);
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

    /**
     * Finishes the operation; on decryption, checks the tag.
     *
     * @throws Header if the tag does not match
     */
    public int doFinal(byte[] out, int outOff) throws Header {
        try {
            return cipher.doFinal(out, outOff);
        } catch (InvalidCipherTextException e) {
            throw new Header(e.getMessage(), e);
        }
    }
}
