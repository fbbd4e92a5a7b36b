package util.crypto.core.mode;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.modes.CBCBlockCipher;

/**
 * Cipher block chaining over a block cipher.
 */
public class CbcBlockCipher extends CBCBlockCipher {

    public CbcBlockCipher(BlockCipher cipher) {
        super(cipher);
    }
}
