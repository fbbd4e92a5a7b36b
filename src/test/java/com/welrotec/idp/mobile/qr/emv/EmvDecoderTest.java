package com.welrotec.idp.mobile.qr.emv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrotec.idp.mobile.qr.emv.exception.EmvException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.checksum.PageException;

@RunWith(RobolectricTestRunner.class)
public class EmvDecoderTest {

    // A merchant-presented QR payload whose last field is its CRC-16 (CCITT, initial value FFFF)
    private static final String QR = "00020101021126270011com.example010812345678520459995303840"
            + "5406100.005802US5913Example Store6008New York63040401";

    private static EmvDecoder decoder() {
        return EmvService.createService(EmvModule.createModule()).createFactory().createEmvMpmDecoder();
    }

    /** The decode runs up to the CRC, whose charset and format are hidden strings (Crc16Codec:30). */
    @Test
    public void decodeStopsAtTheHiddenCrcFormat() throws EmvException {
        try {
            decoder().decode(QR);
            fail("the CRC's hidden charset name cannot be read");
        } catch (ArrayIndexOutOfBoundsException e) {
            assertTrue(stoppedIn(e, "util.checksum.Crc16Codec", "checksumHex"));
            assertTrue(stoppedIn(e, "util.checksum.ConfigValidator", "validate"));
        }
    }

    @Test
    public void payloadWithoutCrcFieldIsRejectedWithItsCode() {
        try {
            decoder().decode(QR.substring(0, QR.length() - 8));
            fail("a payload without CRC field must be rejected");
        } catch (EmvException e) {
            assertEquals(3, e.getCode());
            assertTrue(e.getCause() instanceof PageException);
        }
    }

    @Test(expected = NullPointerException.class)
    public void decodeRejectsNull() throws EmvException {
        decoder().decode(null);
    }

    private static boolean stoppedIn(final Throwable e, final String className, final String method) {
        for (StackTraceElement element : e.getStackTrace()) {
            if (element.getClassName().equals(className) && element.getMethodName().equals(method)) {
                return true;
            }
        }
        return false;
    }
}
