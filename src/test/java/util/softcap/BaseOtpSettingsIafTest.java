package util.softcap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/**
 * The CAP settings' IAF rule: a value with bit 0x20 set and 0x80 clear is refused; the refusal's
 * message is hidden (BaseOtpSettings.unscramble over an empty string), so it stops there.
 */
public class BaseOtpSettingsIafTest {

    @Test
    public void validIafIsKept() {
        final BaseOtpSettings settings = new BaseOtpSettings();
        settings.setIaf((byte) 0xA0);
        assertEquals((byte) 0xA0, settings.getIaf());
    }

    @Test
    public void invalidIafStopsAtHiddenMessage() {
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> new BaseOtpSettings().setIaf((byte) 0x20));
    }
}
