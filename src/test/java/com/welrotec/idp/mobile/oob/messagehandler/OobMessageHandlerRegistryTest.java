package com.welrotec.idp.mobile.oob.messagehandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The handler registry job: the first lookup builds the MIME type map, whose keys are hidden strings.
 */
@RunWith(RobolectricTestRunner.class)
public class OobMessageHandlerRegistryTest {

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void getInstanceStopsAtTheHiddenMimeTypeKeys() {
        OobMessageHandlerRegistry.getInstance();
    }
}
