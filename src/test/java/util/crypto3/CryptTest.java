package util.crypto3;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class CryptTest {

    @Test
    public void keyedHashOfTheSaltUnderThePassword() throws Exception {
        // RFC 4231, test case 2: HMAC-SHA-256
        byte[] mac = Crypt.transform("Jefe".getBytes(StandardCharsets.US_ASCII),
                "what do ya want for nothing?".getBytes(StandardCharsets.US_ASCII));
        assertArrayEquals(Hex.decode("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843"), mac);
    }
}
