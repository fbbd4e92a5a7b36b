package util.fingerprint;

import util.fingerprint.model.Record;

/**
 * The attributes that a token keeps in its store. A name carries a one-based slot index after its
 * first character, as {@link FingerprintCipher} reads it.
 */
public final class AttributeKey extends Record {

    /** The token's secret key, kept encrypted by {@code util.crypto.wrap.EncryptedStore}. */
    public static final AttributeKey secretKey = new AttributeKey("k1", 1);

    private AttributeKey(String name, int id) {
        super(name, id, 0);
    }
}
