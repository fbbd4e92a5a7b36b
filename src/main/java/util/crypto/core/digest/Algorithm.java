package util.crypto.core.digest;

/**
 * The digests that key derivation runs its keyed hash over.
 */
public enum Algorithm {
    DEFAULT("SHA-1", 20),
    KEY_DERIVATION("SHA-256", 32);

    private final String digest;
    private final int digestSize;

    Algorithm(String digest, int digestSize) {
        this.digest = digest;
        this.digestSize = digestSize;
    }

    /** The name of the digest, as {@code CipherUtil2} takes it. */
    public String getDigest() {
        return digest;
    }

    public int getDigestSize() {
        return digestSize;
    }
}
