package util.bytes2;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class Sha256DigestTest {

    private static byte[] digest(byte[] data) {
        Sha256Digest digest = new Sha256Digest();
        digest.update(data, 0, data.length);
        byte[] out = new byte[digest.getDigestLength()];
        digest.doFinal(out, 0);
        return out;
    }

    @Test
    public void digestsTheStandardVectors() {
        assertArrayEquals(Hex.decode("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad"),
                digest("abc".getBytes(StandardCharsets.US_ASCII)));
        // two blocks: the length no longer fits in the first
        assertArrayEquals(Hex.decode("248d6a61d20638b8e5c026930c3e6039a33ce45964ff2167f6ecedd419db06c1"),
                digest("abcdbcdecdefdefgefghfghighijhijkijkljklmklmnlmnomnopnopq".getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    public void keyedHashOverTheDigest() {
        // RFC 4231, test case 2: the HMAC keeps a copy of the digest state between uses
        HMac mac = new HMac(new Sha256Digest());
        mac.init(new KeyParameter("Jefe".getBytes(StandardCharsets.US_ASCII)));
        byte[] data = "what do ya want for nothing?".getBytes(StandardCharsets.US_ASCII);
        byte[] out = new byte[mac.getMacSize()];
        for (int i = 0; i < 2; i++) {
            mac.update(data, 0, data.length);
            mac.doFinal(out, 0);
            assertArrayEquals(Hex.decode("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843"), out);
        }
    }
}
