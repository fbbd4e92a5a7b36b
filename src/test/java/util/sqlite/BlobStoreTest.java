package util.sqlite;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlobStoreTest {

    @Test
    public void storeStopsAtTheUnsetApplicationContext() {
        // ApplicationContextHolder.setContext reaches a hidden string, so no context is ever set,
        // and getContext's message is hidden too (ApplicationContextHolder.java:92).
        assertThrows(ArrayIndexOutOfBoundsException.class, BlobStore::new);
    }
}
