package com.welrotec.idp.mobile.otp.cap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.welrotec.idp.mobile.otp.OtpModule;
import com.welrotec.idp.mobile.otp.devicefingerprint.DeviceFingerprintTokenPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.captoken.CapTokenManagerImpl;

/**
 * The CAP jobs: CapService.create and every token-manager entry point check their arguments
 * through util.check.SecureCodec first, whose static initialiser reads a hidden table
 * (SecureCodec.java:43), so each stops there.
 */
@RunWith(RobolectricTestRunner.class)
public class CapServiceStopTest {

    static void assertStopsInSecureCodec(final Throwable thrown) {
        final boolean first = thrown instanceof ExceptionInInitializerError;
        final boolean later = thrown instanceof NoClassDefFoundError
                && thrown.getMessage().contains("util.check.SecureCodec");
        assertTrue(String.valueOf(thrown), first || later);
    }

    @Test
    public void createStopsInSecureCodec() {
        assertStopsInSecureCodec(assertThrows(Error.class, () -> CapService.create(OtpModule.create())));
    }

    @Test
    public void tokenManagerStartsEmptyAndGetTokenStopsInSecureCodec() throws Exception {
        final CapTokenManager manager = new CapTokenManagerImpl();
        assertEquals(0, manager.getTokenNames().size());
        assertStopsInSecureCodec(assertThrows(Error.class, () -> manager.getToken("cap")));
    }

    @Test
    public void asyncCreationStopsInSecureCodec() {
        final CapTokenManager manager = new CapTokenManagerImpl();
        assertStopsInSecureCodec(assertThrows(Error.class,
                () -> manager.createToken("cap", null, DeviceFingerprintTokenPolicy.DEFAULT, null)));
    }
}
