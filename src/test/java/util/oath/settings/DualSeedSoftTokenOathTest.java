package util.oath.settings;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.welrotec.idp.mobile.otp.oath.DcvOathDevice;
import com.welrotec.idp.mobile.otp.oath.OathDevice;
import com.welrotec.idp.mobile.otp.oath.soft.DualSeedSoftOathToken;
import com.welrotec.idp.mobile.otp.oath.soft.SoftOathSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.check.UtcClock;
import util.crypto.wrap.ContextImpl;

/**
 * The dual-seed OATH token over a native token context: its argument check (SoftOathToken2:42) loads
 * SecureCodec, whose hidden-string table is empty, so opening the token stops there.
 */
@RunWith(RobolectricTestRunner.class)
public class DualSeedSoftTokenOathTest {

    @Test
    public void openingStopsAtSecureCodec() {
        // The first use gives ExceptionInInitializerError, a later one in the same sandbox NoClassDefFoundError.
        LinkageError e = assertThrows(LinkageError.class, () -> {
            DualSeedSoftOathToken token = new DualSeedSoftToken("oath-1", new ContextImpl(null), null);
        });
        assertTrue(String.valueOf(e), e.getCause() != null
                ? "util.check.SecureCodec".equals(e.getCause().getStackTrace()[0].getClassName())
                : e.getMessage().contains("util.check.SecureCodec"));
    }

    @Test
    public void oathDevicesStopAtSecureCodecBeforeAnyOtp() {
        // SoftOathDevice.java:62 and TotpDcvDevice.java:43 check their arguments through SecureCodec too
        OathParameters totp = new OathParameters(6, SoftOathSettings.OathHashAlgorithm.SHA256, 0L, 30,
                SoftOathSettings.OathTimestepType.SECONDS);
        assertThrows(LinkageError.class, () -> {
            DcvOathDevice device = new TotpDcvDevice(null, totp, new UtcClock());
        });
        assertThrows(LinkageError.class, () -> {
            OathDevice device = new SoftOathDevice(null, new TotpSettings(), new UtcClock());
        });
    }
}
