package util.crypto5;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

import util.idp.store.impl.CipherKey;

public class CbcCipherTest {
    private static final byte[] KEY = new byte[32];
    private static final byte[] NONCE = new byte[12];
    private static final byte[] DATA = "one-time password seed".getBytes(StandardCharsets.US_ASCII);

    /** The tag check fails; the message of the error is then read through a hidden name. */
    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void tamperedCipherTextStopsAtTheHiddenMessageAccessor() throws Exception {
        CbcCipher cipher = new CbcCipher(5);
        byte[] sealed = cipher.encryptWithKey(DATA, KEY, NONCE);
        sealed[0] ^= 1;
        cipher.decryptWithKey(sealed, KEY, NONCE);
    }

    /** The algorithm name that the key must carry is a hidden string: decoding it fails. */
    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void keyedEncryptionStopsAtTheHiddenAlgorithmName() {
        new CbcCipher(3).encrypt(new CipherKey(new byte[16], "AES"), DATA, new byte[16]);
    }
}
