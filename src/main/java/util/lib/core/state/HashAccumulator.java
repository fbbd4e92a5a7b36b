package util.lib.core.state;

import org.bouncycastle.crypto.digests.SHA256Digest;

import util.crypto.core.api.Dispatcher;

/**
 * The SHA-256 digest.
 */
public class HashAccumulator extends SHA256Digest implements Dispatcher {

    @Override
    public int getDigestLength() {
        return getDigestSize();
    }
}
