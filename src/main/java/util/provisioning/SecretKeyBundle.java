package util.provisioning;

import util.check.SecureBytes;
import util.check.SecureCodec;

/**
 * Holds up to two keys and a block of binary data.
 */
public class SecretKeyBundle {

    private final SecureBytes primaryKey;
    private final SecureBytes secondaryKey;
    private final byte[] payload;
    private final int version;

    /**
     * Creates a bundle
     * @param version the protocol version
     * @param firstKey the first key
     * @param data the binary data
     */
    public SecretKeyBundle(
            final int version,
            final SecureBytes firstKey, final byte[] data) {
        this.primaryKey = firstKey;
        this.secondaryKey = null;
        this.payload = data;
        this.version = version;
    }

    /**
     * Creates a bundle
     * @param version the protocol version
     * @param firstKey the first key
     * @param secondKey the second key
     * @param data the binary data
     */
    public SecretKeyBundle(
            final int version,
            final SecureBytes firstKey, final SecureBytes secondKey, final byte[] data) {
        this.primaryKey = firstKey;
        this.secondaryKey = secondKey;
        this.payload = data;
        this.version = version;
    }

    /**
     * Clean up all elements belonging to this bundle
     */
    public void wipe() {
        if (null != primaryKey) {
            primaryKey.wipe();
        }

        if (null != secondaryKey) {
            secondaryKey.wipe();
        }
        SecureCodec.xorBytes(this.payload);
    }

    /**
     * Accessor to the first key
     * @return the first key
     */
    public SecureBytes getPrimaryKey() {
        final SecureBytes primary = this.primaryKey;

        return primary;
    }

    /**
     * Accessor to the second key
     * @return the second key, or null if none was given
     */
    public SecureBytes getSecondaryKey() {
        final SecureBytes secondary = this.secondaryKey;

        return secondary;
    }

    /**
     * Accessor to the binary data
     * @return the binary data
     */
    public byte[] getPayload() {
        byte[] bytes = payload;

        return bytes;
    }

    /**
     * Accessor to the protocol version
     * @return the protocol version
     */
    public int getVersion() {
        int prot = version;

        return prot;
    }
}
