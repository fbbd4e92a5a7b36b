package util.crypto.core.engine;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import util.crypto2.CryptoException;
import util.crypto2.CurveSpec;
import util.crypto2.DecodedData;
import util.crypto2.DerivedKey;
import util.crypto2.ResultCode;

/**
 * The envelope of the requests to the server and of its responses.
 * <p>
 * Request: the client's EC public key (X.509 encoding, 2-byte big-endian length first), a 12-byte
 * nonce, then the message under AES-256-GCM with the label as associated data. The key is
 * SHA-256(shared secret || label), the shared secret being ECDH of the client's key pair and the
 * server's public key.<br>
 * Response: a 12-byte nonce, then under the same key a result code byte (0 is success) and the
 * payload.
 */
public final class Engine {
    private static final int NONCE_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    private Engine() {
    }

    /**
     * A fresh key pair on the NIST P-256 curve.
     */
    public static CurveSpec getDefaultCurve() throws CryptoException {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"), RANDOM);
            return new CurveSpec(generator.generateKeyPair());
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.getMessage(), e);
        }
    }

    /**
     * Derives the session key with the server's public key and seals the message under it.
     */
    public static DerivedKey derive(CurveSpec curve, PublicKey serverKey, String label, byte[] message)
            throws CryptoException {
        try {
            byte[] labelBytes = label == null ? new byte[0] : label.getBytes(StandardCharsets.UTF_8);
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(curve.getKeyPair().getPrivate());
            agreement.doPhase(serverKey, true);
            byte[] secret = agreement.generateSecret();
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(secret);
            byte[] key = digest.digest(labelBytes);
            Arrays.fill(secret, (byte) 0);
            curve.setSessionKey(key);

            byte[] nonce = new byte[NONCE_LENGTH];
            RANDOM.nextBytes(nonce);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, nonce));
            cipher.updateAAD(labelBytes);
            byte[] sealed = cipher.doFinal(message);

            byte[] publicKey = curve.getKeyPair().getPublic().getEncoded();
            byte[] payload = new byte[2 + publicKey.length + NONCE_LENGTH + sealed.length];
            payload[0] = (byte) (publicKey.length >>> 8);
            payload[1] = (byte) publicKey.length;
            System.arraycopy(publicKey, 0, payload, 2, publicKey.length);
            System.arraycopy(nonce, 0, payload, 2 + publicKey.length, NONCE_LENGTH);
            System.arraycopy(sealed, 0, payload, 2 + publicKey.length + NONCE_LENGTH, sealed.length);
            return new DerivedKey(payload, curve);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new CryptoException(e.getMessage(), e);
        }
    }

    /**
     * Opens a response with the session key of the request.
     */
    public static DecodedData decode(byte[] encoded, CurveSpec curve) throws CryptoException {
        try {
            byte[] key = curve.getSessionKey();
            if (key == null || encoded.length <= NONCE_LENGTH) {
                throw new IllegalStateException("no session key or response too short");
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                    new GCMParameterSpec(TAG_BITS, encoded, 0, NONCE_LENGTH));
            byte[] opened = cipher.doFinal(encoded, NONCE_LENGTH, encoded.length - NONCE_LENGTH);
            if (opened.length == 0) {
                throw new IllegalStateException("empty response");
            }
            return new DecodedData(ResultCode.fromCode(opened[0] & 0xff), Arrays.copyOfRange(opened, 1, opened.length));
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new CryptoException(e.getMessage(), e);
        }
    }
}
