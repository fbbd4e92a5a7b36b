package util.idp.store.impl;

import javax.crypto.spec.SecretKeySpec;

/**
 * A symmetric key with the name of its algorithm, as the block ciphers take it.
 */
public class CipherKey extends SecretKeySpec {

    private static final long serialVersionUID = 1L;

    /**
     * @param key       key bytes
     * @param algorithm algorithm name
     */
    public CipherKey(final byte[] key, final String algorithm) {
        super(key, algorithm);
    }

    /**
     * @return true when the key holds bytes
     */
    public boolean isValid() {
        final byte[] bytes = getEncoded();
        return bytes != null && bytes.length > 0;
    }

    /**
     * @return a copy of the key bytes
     */
    public byte[] getKeyBytes() {
        return getEncoded();
    }
}
