package util.cipher3;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class BufferedCipherTest {
    private static final byte[] KEY = "0123456789abcdef01234567".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] DATA = "stored secret".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void encryptsWithTripleDesCbcAndPadding() throws Exception {
        Cipher reference = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        reference.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DESede"), new IvParameterSpec(new byte[8]));
        assertArrayEquals(reference.doFinal(DATA), new BufferedCipher(KEY).encrypt(DATA));
    }

    /**
     * Decryption trims the padding with SecureCodec, whose class initialiser reaches a hidden
     * string (ExceptionInInitializerError on first use, NoClassDefFoundError after).
     */
    @Test(expected = LinkageError.class)
    public void decryptionStopsAtSecureCodec() throws Exception {
        new BufferedCipher(KEY).decrypt(new BufferedCipher(KEY).encrypt(DATA));
    }
}
