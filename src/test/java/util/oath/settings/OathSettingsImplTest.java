package util.oath.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.welrotec.idp.mobile.otp.oath.soft.SoftWelrotecOathSettings;

import org.junit.Test;

public class OathSettingsImplTest {

    @Test
    public void acceptsSixOrEightDigitsAndStopsAtTheHiddenMessageOtherwise() {
        OathSettingsImpl impl = new OathSettingsImpl();
        SoftWelrotecOathSettings settings = impl;

        settings.setOtpLength(6);
        settings.setMaximumChallengeQuestionLength(6);
        assertEquals(6, impl.getOtpLength());
        assertEquals(6, impl.getMaximumChallengeQuestionLength());

        // A rejected length builds its message from a hidden string (OathSettingsImpl.java:53, 68).
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> settings.setOtpLength(7));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> settings.setMaximumChallengeQuestionLength(10));
        assertEquals(6, impl.getOtpLength());
        assertEquals(6, impl.getMaximumChallengeQuestionLength());
    }
}
