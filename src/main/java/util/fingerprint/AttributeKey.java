package util.fingerprint;

import util.fingerprint.model.Record;

/**
 * The attributes that a token keeps in its store. A name carries a one-based slot index after its
 * first character, as {@link FingerprintCipher} reads it.
 */
public final class AttributeKey extends Record {

    /** The token's secret key, kept encrypted by {@code util.crypto.wrap.EncryptedStore}. */
    public static final AttributeKey secretKey = new AttributeKey("k1", 1);

    /** The protocol state of a provisioning session ({@code util.secure.channel.SecureWriter}). */
    public static final AttributeKey STATE = new AttributeKey("k2", 2);

    /** The flag byte of a provisioning session. */
    public static final AttributeKey FLAG = new AttributeKey("k3", 3);

    /** The limit of a provisioning session. */
    public static final AttributeKey LIMIT = new AttributeKey("k4", 4);

    /** The version byte of an OTP token: the slot of {@link #STATE}. */
    public static final AttributeKey VERSION = STATE;

    /** The mode byte of an OATH token: the slot of {@link #STATE}. */
    public static final AttributeKey MODE = STATE;

    /** The retry limit of a token: the slot of {@link #LIMIT}. */
    public static final AttributeKey RETRIES = LIMIT;

    /** The SDK level an OATH token is provisioned with. */
    public static final AttributeKey COUNTER = new AttributeKey("k5", 5);

    /** The special field, which {@link FingerprintCipher} writes under its fixed native id. */
    public static final AttributeKey SPECIAL = new AttributeKey("k0", 1001);

    private AttributeKey(String name, int id) {
        super(name, id, 0);
    }
}
