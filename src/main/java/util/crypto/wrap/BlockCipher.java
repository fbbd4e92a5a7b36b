/*
 * Runs an input through CipherUtil.transformData with the stored key, algorithm, offset and mode.
 * It then passes that result, an IV-based buffer and an AAD to CipherUtil2.transform. The IV
 * buffer is padded with random bytes up to a multiple of mode. Both intermediate arrays are handed
 * to SecureCodec.xorBytes whether the transform ends or fails.
 */
package util.crypto.wrap;

import util.crypto.core.digest.Algorithm;
import util.check.SecureCodec;
import util.cipher3.CipherUtil;
import util.cipher3.CipherUtil2;
import util.net.proto.CodedException;
import util.provisioning.StepFactory;
import util.crypto4.RandomSource;

public class BlockCipher implements ByteTransform {

    private final byte[] key;
    private RandomSource cipher;
    private final byte mode;
    private final int blockSize;

    /**
     * Only a positive offset overrides the fallback of 3 in transformBlock; the initial -1 selects
     * the fallback.
     */
    private int offset = -1;

    private Algorithm keyType = null;

    private static final Algorithm defaultAlgorithm = Algorithm.DEFAULT;

    public BlockCipher(final byte[] key, RandomSource cipher, final int mode, final int blockSize) {
        this.key = key;
        this.cipher = cipher;
        // mode serves as both the padding unit and the AAD length in process, so a zero value
        // makes the modulo there throw ArithmeticException.
        this.mode = StepFactory.selectByte((byte) mode);
        this.blockSize = blockSize;
    }

    // transforms the block with the key, falling back to offset 3 and the default algorithm
    private byte[] transformBlock(byte[] stage1) {
        int off;
        if (offset > 0) {
            off = offset;
        }
        else off = 3;
        Algorithm keyAlg = this.keyType;
        if (null == keyAlg) {
            keyAlg = defaultAlgorithm;
        }

        byte[] out = CipherUtil.transformData(keyAlg, stage1, this.key, off, this.mode);

        return out;
    }

    @Override
    public byte[] transform(byte[] iv, byte[] in) throws CodedException {
        return process(iv, in, null);
    }

    public byte[] process(byte[] iv, byte[] in, byte[] aad) throws CodedException {

        byte source[] = null;
        byte[] preStage = this.transformBlock(in);
        byte[] result;

        try {

            // pad up to the next multiple of mode
            if (this.blockSize % this.mode != 0) {
                // Example: blockSize 20 and mode 16 give 20 + 16 - 4 = 32 random bytes, and the IV
                // overwrites the front, so it must fit within them.
                source = this.cipher.randomBytes(this.blockSize + this.mode - this.blockSize % this.mode);
                System.arraycopy(iv, 0, source, 0, iv.length);
            } else source = (byte[]) iv.clone();

            // default to a zero-filled AAD
            if (aad == null) {
                aad = new byte[this.mode];
            }

            result = CipherUtil2.transform(source, preStage, aad);
        } finally {
            SecureCodec.xorBytes(source);
            SecureCodec.xorBytes(preStage);
        }

        return result;
    }
}
