package util.bytes2;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.macs.HMac;

/**
 * A keyed hash (HMAC) over a digest.
 */
public class BufferedCipher extends HMac {

    public BufferedCipher(Digest digest) {
        super(digest);
    }

    public int getOutputSize() {
        return getMacSize();
    }

    public void processBytes(byte[] in, int inOff, int length) {
        update(in, inOff, length);
    }
}
