package util.crypto.core.api;

import org.bouncycastle.crypto.ExtendedDigest;

/**
 * A message digest.
 */
public interface Dispatcher extends ExtendedDigest {

    /** The size of the digest in bytes. */
    int getDigestLength();
}
