package util.a.y.crypto;

import android.util.Base64;

import com.welrotec.idp.mobile.core.util.SecureString;

import util.error.DecodeException;
import util.strings.HexCodec;

/**
 * Builds the client's second request from the server's key package, nonce and keys.
 */
class RequestBuilder {

    private final SecureString keyPackage;
    private final SecureString serverNonce;
    private final SecureString encryptionKey;
    private final SecureString macKey;
    private final CredentialService provider;
    private byte[] derivedKey;
    private String signature;

    RequestBuilder(final SecureString keyPackage, final SecureString serverNonce, final SecureString encryptionKey,
            final SecureString macKey, final CredentialService provider) {
        this.keyPackage = keyPackage;
        this.serverNonce = serverNonce;
        this.encryptionKey = encryptionKey;
        this.macKey = macKey;
        this.provider = provider;
    }

    /**
     * @return the server nonce followed by the key package
     */
    byte[] getKeyMaterial() {
        final byte[] nonce = serverNonce.toByteArray();
        final byte[] pack = keyPackage.toByteArray();
        final byte[] material = new byte[nonce.length + pack.length];
        System.arraycopy(nonce, 0, material, 0, nonce.length);
        System.arraycopy(pack, 0, material, nonce.length, pack.length);
        return material;
    }

    void setDerivedKey(final byte[] derivedKey) {
        this.derivedKey = derivedKey == null ? null : derivedKey.clone();
    }

    byte[] getDerivedKey() {
        return derivedKey == null ? null : derivedKey.clone();
    }

    boolean isReady() {
        return derivedKey != null;
    }

    /**
     * @return the derived key in hex
     */
    String getKey() {
        return HexCodec.toHex(derivedKey);
    }

    SecureString getDigest() {
        return macKey;
    }

    SecureString getSecretValue() {
        return encryptionKey;
    }

    /**
     * @return the user's password, or else the secret, derived with the server nonce as salt
     */
    String buildPayload(final SecureString username, final SecureString password, final SecureString secret)
            throws Exception {
        final SecureString source = password != null ? password : secret;
        if (source == null) {
            throw new DecodeException(5, "no password for " + username);
        }
        return provider.deriveKey(source, serverNonce, keyPackage);
    }

    /**
     * Signs the messages of the exchange with the derived key.
     */
    void sign(final String[] messages, final SecureString secondary, final SecureString secret) throws DecodeException {
        signature = provider.signPayload(Base64.encodeToString(derivedKey, Base64.NO_WRAP), messages,
                secret != null ? secret : secondary);
    }
}
