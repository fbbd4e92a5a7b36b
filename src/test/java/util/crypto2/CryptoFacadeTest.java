package util.crypto2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/**
 * The request envelope, opened and answered as the server does.
 */
public class CryptoFacadeTest {
    private static final String LABEL = "register";

    private static KeyPair serverKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        return generator.generateKeyPair();
    }

    private static Cipher gcm(int mode, byte[] key, byte[] nonce) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
        return cipher;
    }

    @Test
    public void serverOpensTheRequestAndTheClientItsAnswer() throws Exception {
        KeyPair server = serverKeys();
        byte[] message = "hello".getBytes(StandardCharsets.US_ASCII);
        Packet packet = CryptoFacade.derive(CryptoFacade.getDefaultCurve(), server.getPublic(), LABEL, message);

        byte[] payload = packet.getPayload();
        int keyLength = (payload[0] & 0xff) << 8 | payload[1] & 0xff;
        PublicKey client = KeyFactory.getInstance("EC")
                .generatePublic(new X509EncodedKeySpec(Arrays.copyOfRange(payload, 2, 2 + keyLength)));
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(server.getPrivate());
        agreement.doPhase(client, true);
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        sha256.update(agreement.generateSecret());
        byte[] key = sha256.digest(LABEL.getBytes(StandardCharsets.UTF_8));
        Cipher open = gcm(Cipher.DECRYPT_MODE, key, Arrays.copyOfRange(payload, 2 + keyLength, 14 + keyLength));
        open.updateAAD(LABEL.getBytes(StandardCharsets.UTF_8));
        assertArrayEquals(message, open.doFinal(payload, 14 + keyLength, payload.length - 14 - keyLength));

        byte[] nonce = new byte[12];
        byte[] sealed = gcm(Cipher.ENCRYPT_MODE, key, nonce).doFinal(new byte[] {0, 'o', 'k'});
        byte[] answer = new byte[12 + sealed.length];
        System.arraycopy(sealed, 0, answer, 12, sealed.length);
        DecodedPacket decoded = CryptoFacade.decode(answer, packet.getCache());
        assertSame(ResultCode.SUCCESS, decoded.getResultCode());
        assertArrayEquals(new byte[] {'o', 'k'}, decoded.getPayload());
    }

    @Test(expected = CryptoException.class)
    public void answerUnderAnotherKeyIsRejected() throws Exception {
        Packet packet = CryptoFacade.derive(CryptoFacade.getDefaultCurve(), serverKeys().getPublic(), LABEL, new byte[1]);
        CryptoFacade.decode(new byte[12 + 17], packet.getCache());
    }
}
