package com.welrotec.idp.mobile.qr.emv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionalDOTest {

    @Test
    public void holdsAValueOrFallsBack() {
        final OptionalDO<String> present = OptionalDO.of("5303");
        assertTrue(present.isPresent());
        assertEquals("5303", present.get());
        assertEquals("5303", present.orElse("other"));

        final OptionalDO<String> absent = OptionalDO.ofNullable(null);
        assertFalse(absent.isPresent());
        assertSame(OptionalDO.empty(), absent);
        assertEquals("other", absent.orElse("other"));
    }

    @Test(expected = NullPointerException.class)
    public void ofRejectsNull() {
        OptionalDO.of(null);
    }
}
