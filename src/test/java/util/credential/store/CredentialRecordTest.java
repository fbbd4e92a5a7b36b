package util.credential.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CredentialRecordTest {

    @Test
    public void recordStopsAtItsHiddenTag() {
        // The tag under which a record keeps its secret is a hidden string, decoded in the static
        // initialiser (CredentialRecord.java:38); a later load sees NoClassDefFoundError.
        assertThrows(LinkageError.class, () -> new CredentialRecord(null, null, "alias"));
    }

    @Test
    public void prefsStoreGivesEachEntryAFreshId() {
        PrefsStore prefs = new PrefsStore();
        String first = prefs.generateId();
        assertEquals(first, UUID.fromString(first).toString());
        assertNotEquals(first, prefs.generateId());
    }

    @Test
    public void prefsStoreStopsAtTheUnsetApplicationContext() {
        // The preferences come from the application context (PrefsStore.java:351), never set.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> new PrefsStore().loadKeys());
    }
}
