package util.crypto.core.digests;

import org.bouncycastle.crypto.digests.SHA1Digest;

import util.crypto.core.api.Dispatcher;

/**
 * The SHA-1 digest.
 */
public class StateDigest extends SHA1Digest implements Dispatcher {

    @Override
    public int getDigestLength() {
        return getDigestSize();
    }
}
