package util.vendor.crypto.buffered;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.DefaultBufferedBlockCipher;

import util.crypto.core.buffered.BufferedCipher2;

/**
 * Buffers the data for a block cipher or mode, without padding: the data must fill whole blocks.
 */
public class BufferedCipher extends BufferedCipher2 {

    public BufferedCipher(BlockCipher engine) {
        super(new DefaultBufferedBlockCipher(engine));
    }

    public int outputSize(int length) {
        return getOutputSize(length);
    }
}
