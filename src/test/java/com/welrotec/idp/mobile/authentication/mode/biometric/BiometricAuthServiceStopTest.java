package com.welrotec.idp.mobile.authentication.mode.biometric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welrotec.idp.mobile.authentication.AuthenticationModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * BiometricAuthService.create decodes its null-check message (an empty table, which yields an empty
 * string) and hands it to SecureCodec, whose static initialiser reaches a hidden string: the
 * service stops there, before the native callbacks are registered.
 */
@RunWith(RobolectricTestRunner.class)
public class BiometricAuthServiceStopTest {

    @Test
    public void createStopsAtSecureCodec() {
        try {
            BiometricAuthService.create(new AuthenticationModule());
            fail();
        } catch (ExceptionInInitializerError | NoClassDefFoundError expected) {
            StackTraceElement create = null;
            for (StackTraceElement e : expected.getStackTrace()) {
                if (e.getClassName().equals(BiometricAuthService.class.getName())) {
                    create = e;
                    break;
                }
            }
            // BiometricAuthService.java:43 -> SecureCodec.checkNotNull (SecureCodec.java:43)
            assertEquals("create", create.getMethodName());
            assertEquals(43, create.getLineNumber());
        }
    }
}
