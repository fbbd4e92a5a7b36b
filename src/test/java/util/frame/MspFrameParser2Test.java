package util.frame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An app parses an MSP frame through the public parser. The parser and everything behind it
 * (MspFrameParser, KeyRecord, DerReader, CipherHelper) check their arguments with SecureCodec first,
 * whose class initialiser reaches a hidden string: ExceptionInInitializerError on first use,
 * NoClassDefFoundError after.
 */
@RunWith(RobolectricTestRunner.class)
public class MspFrameParser2Test {

    @Test(expected = LinkageError.class)
    public void parseStopsAtSecureCodec() throws Exception {
        byte[] frame = new byte[] { 3, 0, 0, 0, 1, 0x01, 1, 2, 3, 4, (byte) 0xd1, 0 };
        new MspFrameParser2().parse(frame);
    }
}
