package com.welrotec.idp.mobile.otp.vic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.welrotec.idp.mobile.otp.OtpModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.vic.token.TokenManager2;

/**
 * The VIC job: VicService.create checks its argument through util.check.SecureCodec
 * (VicService.java:49), whose static initialiser reads a hidden table (SecureCodec.java:43), so it
 * stops there, before the VIC feature check with ActivationManager (VicService.java:32).
 */
@RunWith(RobolectricTestRunner.class)
public class VicServiceStopTest {

    private static void assertStopsInSecureCodec(final Throwable thrown) {
        final boolean first = thrown instanceof ExceptionInInitializerError;
        final boolean later = thrown instanceof NoClassDefFoundError
                && thrown.getMessage().contains("util.check.SecureCodec");
        assertTrue(String.valueOf(thrown), first || later);
    }

    @Test
    public void createStopsInSecureCodec() {
        assertStopsInSecureCodec(assertThrows(Error.class, () -> VicService.create(OtpModule.create())));
    }

    @Test
    public void tokenManagerStartsEmptyAndGetTokenStopsInSecureCodec() throws Exception {
        final VicTokenManager manager = new TokenManager2();
        assertEquals(0, manager.getTokenNames().size());
        assertFalse(manager.removeToken("vic"));
        assertStopsInSecureCodec(assertThrows(Error.class, () -> manager.getToken("vic")));
    }
}
