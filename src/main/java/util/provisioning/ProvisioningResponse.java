package util.provisioning;

import java.util.Arrays;
import java.util.Map;

/**
 * A parsed provisioning response: the key material and parameters of one token.
 */
public class ProvisioningResponse extends ProvisioningResult {

    private final int version;
    private final byte type;
    private final int length;
    private final int challenge;
    private final int keyId;
    private final int keyRevision;
    private final byte[] keyHash;
    private final byte[] encryptedData;
    private final byte[] iv;
    private final byte[] signature;
    private final byte[] counter;
    private final byte[] padding;
    private final byte[] cmac;
    private final Map<String, String> attributes;
    private final int authCounter;

    public ProvisioningResponse(final int version, final byte type, final int length, final int challenge,
            final int keyId, final byte[] keyHash, final byte[] encryptedData) {
        this(version, type, length, challenge, keyId, keyHash, encryptedData, null);
    }

    public ProvisioningResponse(final int version, final byte type, final int length, final int challenge,
            final int keyId, final byte[] keyHash, final byte[] encryptedData, final byte[] iv) {
        this(version, type, length, challenge, keyId, 0, iv, null, null, keyHash, encryptedData, null, null, null,
                0);
    }

    public ProvisioningResponse(final int version, final byte type, final int length, final int challenge,
            final int keyId, final int keyRevision, final byte[] iv, final byte[] signature, final byte[] counter,
            final byte[] keyHash, final byte[] encryptedData, final byte[] padding, final byte[] cmac,
            final Map<String, String> attributes, final int authCounter) {
        this.version = version;
        this.type = type;
        this.length = length;
        this.challenge = challenge;
        this.keyId = keyId;
        this.keyRevision = keyRevision;
        this.iv = iv;
        this.signature = signature;
        this.counter = counter;
        this.keyHash = keyHash;
        this.encryptedData = encryptedData;
        this.padding = padding;
        this.cmac = cmac;
        this.attributes = attributes;
        this.authCounter = authCounter;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public boolean isComplete() {
        return keyHash != null && encryptedData != null;
    }

    /** The flag byte is the tag that the key block carried. */
    @Override
    public int getFlags() {
        return type & 0xFF;
    }

    @Override
    public Map<String, String> getAttributes() {
        return attributes;
    }

    @Override
    public void reset() {
        for (final byte[] secret : new byte[][] {keyHash, encryptedData, iv, signature, counter, padding, cmac}) {
            if (secret != null) {
                Arrays.fill(secret, (byte) 0);
            }
        }
    }
}
