package util.crypto.core.api;

import org.bouncycastle.crypto.CipherParameters;

/**
 * An asymmetric cipher that processes one block at a time.
 */
public interface AsymmetricCipher {

    void init(boolean forEncryption, CipherParameters params);

    byte[] process(byte[] in, int inOff, int length) throws Header;
}
