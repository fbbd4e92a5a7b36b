package com.welrotec.idp.mobile.authentication.mode.biofingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welrotec.idp.mobile.authentication.AuthenticationModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The fingerprint job starts at {@link BioFingerprintAuthService#create}: it decodes the hidden
 * name of its argument before the null check, so it stops there for any module.
 */
@RunWith(RobolectricTestRunner.class)
public class BioFingerprintAuthServiceCreateTest {

    @Test
    public void createStopsAtTheHiddenArgumentName() throws Exception {
        try {
            BioFingerprintAuthService.create(new AuthenticationModule());
            fail("create decodes a hidden string");
        } catch (ArrayIndexOutOfBoundsException e) {
            StackTraceElement top = e.getStackTrace()[0];
            assertEquals(BioFingerprintAuthService.class.getName(), top.getClassName());
            assertEquals("decodeString", top.getMethodName());
            assertEquals("create", e.getStackTrace()[1].getMethodName());
        }
    }
}
