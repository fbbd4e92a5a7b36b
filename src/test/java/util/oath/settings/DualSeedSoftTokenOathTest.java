package util.oath.settings;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.welrotec.idp.mobile.otp.oath.soft.DualSeedSoftOathToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
