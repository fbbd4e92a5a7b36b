package com.welrotec.idp.mobile.otp.cap.util;

import static org.junit.Assert.assertThrows;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.cap.CapToken;

import java.lang.reflect.Proxy;

import org.junit.Test;

/**
 * CapTools: the argument rules run first; a valid request stops at the hidden format string
 * (CapTools.stringDecode over an empty table, CapTools.java:50).
 */
public class CapToolsPrefixTest {

    private static <T> T fake(final Class<T> type, final int sequenceNumber) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getName().equals("getTokenSequenceNumber") ? sequenceNumber : null));
    }

    @Test
    public void missingArgumentsAreRejected() {
        assertThrows(IllegalArgumentException.class,
                () -> CapTools.prefixSequenceNumberToOtp(null, fake(CapToken.class, 1), 1));
    }

    @Test
    public void versionLengthAboveThreeIsRejected() {
        assertThrows(IllegalArgumentException.class,
                () -> CapTools.prefixSequenceNumberToOtp(fake(SecureString.class, 0), fake(CapToken.class, 1), 4));
    }

    @Test
    public void validPrefixStopsAtHiddenFormat() {
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> CapTools.prefixSequenceNumberToOtp(fake(SecureString.class, 0), fake(CapToken.class, 5), 1));
    }
}
