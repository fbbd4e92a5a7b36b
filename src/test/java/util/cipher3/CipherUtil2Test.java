package util.cipher3;

import static org.junit.Assert.assertArrayEquals;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;

import org.bouncycastle.crypto.encodings.OAEPEncoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.junit.Test;

public class CipherUtil2Test {
    private static final byte[] DATA = "one-time password seed".getBytes(StandardCharsets.US_ASCII);

    private static KeyPair rsaKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    @Test
    public void authenticatedEncryptionRoundTrip() throws Exception {
        byte[] key = new byte[32];
        byte[] nonce = new byte[12];
        byte[] sealed = CipherUtil2.encryptWithIv(DATA, key, nonce);
        assertArrayEquals(DATA, CipherUtil2.decryptWithIv(sealed, key, nonce));
    }

    @Test
    public void rsaEncryptsUnderAnEncodedPublicKey() throws Exception {
        KeyPair pair = rsaKeys();
        byte[] sealed = CipherUtil2.rsaEncrypt(pair.getPublic().getEncoded(), DATA);
        OAEPEncoding oaep = new OAEPEncoding(new RSAEngine());
        oaep.init(false, PrivateKeyFactory.createKey(pair.getPrivate().getEncoded()));
        assertArrayEquals(DATA, oaep.processBlock(sealed, 0, sealed.length));
    }

    /**
     * PKCS#1 padding draws its random bytes through SecureCodec, whose class initialiser reaches
     * a hidden string.
     */
    @Test(expected = LinkageError.class)
    public void rsaWithExponentAndModulusStopsAtSecureCodec() throws Exception {
        RSAPublicKey key = (RSAPublicKey) rsaKeys().getPublic();
        CipherUtil2.rsaEncrypt(key.getPublicExponent().toByteArray(), key.getModulus().toByteArray(), DATA);
    }

    /** The digest names are hidden strings: choosing the engine fails. */
    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void digestStopsAtTheHiddenAlgorithmNames() {
        CipherUtil2.digest("SHA-256", DATA, 0, DATA.length);
    }
}
