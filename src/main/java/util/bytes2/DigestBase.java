package util.bytes2;

import org.bouncycastle.crypto.CryptoServiceProperties;
import org.bouncycastle.crypto.constraints.DefaultServiceProperties;
import org.bouncycastle.crypto.digests.GeneralDigest;
import org.bouncycastle.util.Memoable;

/**
 * Base of the 32-bit word digests: buffers the input into words and pads the last block.
 * Subclasses process the words under the names below.
 */
public abstract class DigestBase extends GeneralDigest {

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
    public final String getAlgorithmName() {
        return getAlgorithm();
    }

    @Override
    public final int getDigestSize() {
        return getDigestLength();
    }

    @Override
    protected final void processWord(byte[] in, int inOff) {
        processBlock(in, inOff);
    }

    @Override
    protected final void processLength(long bitLength) {
        writeLength(bitLength);
    }

    @Override
    protected final void processBlock() {
        compress();
    }

    @Override
    protected CryptoServiceProperties cryptoServiceProperties() {
        return new DefaultServiceProperties(getAlgorithm(), 128, null, purpose);
    }

    @Override
    public Memoable copy() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void reset(Memoable other) {
        throw new UnsupportedOperationException();
    }
}
