package util.provisioning;

import java.util.Map;

import util.fingerprint.FingerprintCipher;
import util.nativeapi.bridge.Command;

/**
 * The result of a provisioning exchange, handed to the token store.
 */
public abstract class ProvisioningResult {

    /** The device-fingerprint channel the result's key material is written through. */
    protected FingerprintCipher channel;

    private Command challenge;
    private byte[] signature;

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

    /**
     * Sets the challenge and the signature to hand to the channel.
     */
    public void update(final Command challenge, final byte[] signature) {
        this.challenge = challenge;
        this.signature = signature;
    }

    /** @return the challenge to sign, or null when the result has none. */
    public Command getChallenge() {
        return challenge;
    }

    /** @return the server's signature, or null when the result has none. */
    public byte[] getSignature() {
        return signature;
    }

    /** @return whether the result carries its key material. */
    public boolean isComplete() {
        return true;
    }

    /** @return the flag byte of the result's key block (64 marks a dual-seed block). */
    public int getFlags() {
        return 0;
    }

    /** @return the token parameters the server sent with the result, or null when it sent none. */
    public Map<String, String> getAttributes() {
        return null;
    }

    /**
     * Releases the result: unbinds the channel and wipes the secret material.
     */
    public void close() {
        channel = null;
        if (challenge != null) {
            challenge.wipe();
        }
        reset();
    }
}
