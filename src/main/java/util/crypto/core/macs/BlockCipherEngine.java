package util.crypto.core.macs;

import org.bouncycastle.crypto.Digest;

import util.bytes2.BufferedCipher;

/**
 * A keyed hash (HMAC) over a digest.
 */
public class BlockCipherEngine extends BufferedCipher {

    public BlockCipherEngine(Digest digest) {
        super(digest);
    }
}
