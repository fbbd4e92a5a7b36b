package com.welrotec.idp.mobile.oob.messagehandler;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The handler registry job: the first lookup builds the MIME type map, whose keys are hidden strings.
 */
@RunWith(RobolectricTestRunner.class)
public class OobMessageHandlerRegistryTest {

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void getInstanceStopsAtTheHiddenMimeTypeKeys() throws Exception {
        // Another test in the same Robolectric sandbox may have made the first lookup already.
        final Field instance = OobMessageHandlerRegistry.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        OobMessageHandlerRegistry.getInstance();
    }
}
