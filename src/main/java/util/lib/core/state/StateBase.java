package util.lib.core.state;

import org.bouncycastle.crypto.CryptoServiceProperties;
import org.bouncycastle.crypto.constraints.DefaultServiceProperties;
import org.bouncycastle.crypto.digests.LongDigest;
import org.bouncycastle.util.Memoable;

import util.a.y.bits.NodeLink;

/**
 * Base of the 64-bit word digests (SHA-512 family): buffers the input and pads the last block.
 * The eight state words are {@code keyE} to {@code keyL}; subclasses set them in reset() and read
 * them after finish().
 */
public abstract class StateBase extends LongDigest implements NodeLink {
    protected long keyE;
    protected long keyF;
    protected long keyG;
    protected long keyH;
    protected long keyI;
    protected long keyJ;
    protected long keyK;
    protected long keyL;
    private NodeLink next;

    protected StateBase() {
    }

    protected StateBase(StateBase src) {
        super(src);
        copyKeys(src);
    }

    public abstract String getLabel();

    public abstract int getKeyLength();

    /** Finishes the digest, writes it out and resets; returns the number of bytes written. */
    public abstract int writeTo(byte[] out, int outOff);

    public abstract void copyFrom(NodeLink src);

    @Override
    public String getAlgorithmName() {
        return getLabel();
    }

    @Override
    public int getDigestSize() {
        return getKeyLength();
    }

    @Override
    public int doFinal(byte[] out, int outOff) {
        return writeTo(out, outOff);
    }

    @Override
    public void reset(Memoable other) {
        copyFrom((NodeLink) other);
    }

    protected void copyState(StateBase src) {
        copyIn(src);
        copyKeys(src);
    }

    private void copyKeys(StateBase src) {
        keyE = src.keyE;
        keyF = src.keyF;
        keyG = src.keyG;
        keyH = src.keyH;
        keyI = src.keyI;
        keyJ = src.keyJ;
        keyK = src.keyK;
        keyL = src.keyL;
    }

    @Override
    protected void processBlock() {
        H1 = keyE;
        H2 = keyF;
        H3 = keyG;
        H4 = keyH;
        H5 = keyI;
        H6 = keyJ;
        H7 = keyK;
        H8 = keyL;
        super.processBlock();
        keyE = H1;
        keyF = H2;
        keyG = H3;
        keyH = H4;
        keyI = H5;
        keyJ = H6;
        keyK = H7;
        keyL = H8;
    }

    @Override
    public byte[] getEncodedState() {
        byte[] state = new byte[getEncodedStateSize()];
        H1 = keyE;
        H2 = keyF;
        H3 = keyG;
        H4 = keyH;
        H5 = keyI;
        H6 = keyJ;
        H7 = keyK;
        H8 = keyL;
        populateState(state);
        return state;
    }

    @Override
    protected CryptoServiceProperties cryptoServiceProperties() {
        return new DefaultServiceProperties("SHA-512", 256, null, purpose);
    }

    @Override
    public NodeLink next() {
        return next;
    }

    @Override
    public void setNext(NodeLink next) {
        this.next = next;
    }
}
