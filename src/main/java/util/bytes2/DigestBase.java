package util.bytes2;

import java.util.Arrays;

import org.bouncycastle.crypto.ExtendedDigest;

/**
 * Base of the 32-bit word digests with 64-byte blocks (MD4 padding): buffers the input into
 * big-endian words and pads the last block. Subclasses process the words under the names below.
 */
public abstract class DigestBase implements ExtendedDigest {
    private static final int BYTE_LENGTH = 64;

    private final byte[] wordBuffer = new byte[4];
    private int wordBufferOff;
    private long byteCount;

    protected DigestBase() {
    }

    public abstract String getAlgorithm();

    public abstract int getDigestLength();

    /** Takes the next input word. */
    protected abstract void processBlock(byte[] in, int inOff);

    /** Takes the message length in bits. */
    protected abstract void writeLength(long bitLength);

    /** Compresses a full block. */
    protected abstract void compress();

    @Override
    public String getAlgorithmName() {
        return getAlgorithm();
    }

    @Override
    public int getDigestSize() {
        return getDigestLength();
    }

    @Override
    public int getByteLength() {
        return BYTE_LENGTH;
    }

    @Override
    public void update(byte in) {
        wordBuffer[wordBufferOff++] = in;
        if (wordBufferOff == wordBuffer.length) {
            processBlock(wordBuffer, 0);
            wordBufferOff = 0;
        }
        byteCount++;
    }

    @Override
    public void update(byte[] in, int inOff, int len) {
        for (int i = 0; i < len; i++) {
            update(in[inOff + i]);
        }
    }

    /** Pads the message: a one bit, zeros, then the length in bits. */
    public void finish() {
        long bitLength = byteCount << 3;
        update((byte) 0x80);
        while (wordBufferOff != 0) {
            update((byte) 0);
        }
        writeLength(bitLength);
        compress();
    }

    @Override
    public void reset() {
        byteCount = 0;
        wordBufferOff = 0;
        Arrays.fill(wordBuffer, (byte) 0);
    }
}
