package util.crypto4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import util.crypto5.BlockCipher;
import util.crypto5.CbcCipher;

public class CipherBaseTest {

    @Test
    public void createsTheCipherOfEachType() {
        CipherBase aes = CipherBase.create(3);
        assertTrue(aes instanceof CbcCipher);
        assertEquals(16, aes.blockSize());
        assertTrue(CipherBase.create(4) instanceof BlockCipher);
        assertEquals(8, CipherBase.create(4).blockSize());
        assertEquals(12, CipherBase.create(5).blockSize());
    }

    /** The message of an unknown type is a hidden string: decoding it fails. */
    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void unknownTypeStopsAtItsHiddenMessage() {
        CipherBase.create(1);
    }
}
