package util.idp.store.hash;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;

/**
 * Digests that the password derivation of the storage can run on.
 */
public enum HashAlgorithm {
    SHA256,
    SHA512;

    /** The digest the storage uses. */
    public static final HashAlgorithm DEFAULT = SHA256;

    /**
     * @return a new digest of this algorithm
     */
    public Digest newDigest() {
        return this == SHA512 ? new SHA512Digest() : new SHA256Digest();
    }
}
