package util.cipher;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class BlobCodecTest {

    @Test
    public void packsTheUserCodeAsDigitsAfterItsLength() {
        byte[] block = BlobCodec.encodeBlob("12345".getBytes(StandardCharsets.US_ASCII), 2, 14, 8, false, null);
        assertArrayEquals(new byte[] {0x15, 0x12, 0x34, 0x5f, -1, -1, -1, -1}, block);
    }

    /** A code that is not all digits is refused; the message is a hidden string. */
    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void codeWithANonDigitIsRefused() {
        BlobCodec.encodeBlob("12a45".getBytes(StandardCharsets.US_ASCII), 2, 14, 8, false, null);
    }
}
