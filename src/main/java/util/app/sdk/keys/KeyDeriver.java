package util.app.sdk.keys;

import org.bouncycastle.crypto.digests.SHA256Digest;

/**
 * Derives the token key from the key material of the exchange (SHA-256).
 */
public class KeyDeriver {

    /**
     * @param material key material
     * @return the 32-byte derived key
     */
    public byte[] derive(final byte[] material) {
        final SHA256Digest digest = new SHA256Digest();
        digest.update(material, 0, material.length);
        final byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return out;
    }
}
