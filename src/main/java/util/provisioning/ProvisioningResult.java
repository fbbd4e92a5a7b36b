package util.provisioning;

import util.fingerprint.FingerprintCipher;
import util.nativeapi.bridge.Command;

/**
 * The result of a provisioning exchange, handed to the token store.
 */
public abstract class ProvisioningResult {

    /** The device-fingerprint channel the result's key material is written through. */
    protected FingerprintCipher channel;

    /**
     * @return the provisioning protocol version of the result.
     */
    public abstract int getVersion();

    /**
     * Wipes the secret material of the result.
     */
    public abstract void reset();

    public void bindChannel(FingerprintCipher channel) {
        this.channel = channel;
    }

    /**
     * @return whether the result carries a challenge and its signature to hand to the channel.
     */
    public boolean isSuccess() {
        return getChallenge() != null && getSignature() != null;
    }

    /** @return the challenge to sign, or null when the result has none. */
    public Command getChallenge() {
        return null;
    }

    /** @return the server's signature, or null when the result has none. */
    public byte[] getSignature() {
        return null;
    }

    /**
     * Releases the result: unbinds the channel and wipes the secret material.
     */
    public void close() {
        channel = null;
        reset();
    }
}
