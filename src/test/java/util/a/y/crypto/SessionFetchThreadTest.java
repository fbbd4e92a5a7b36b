package util.a.y.crypto;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionFetchThreadTest {

    @Test
    public void exchangeThreadStopsAtItsHiddenStringTable() {
        // The static initialiser reads the hidden table from an empty buffer
        // (SessionFetchThread.java:419, BufferUnderflowException); a later load sees NoClassDefFoundError.
        assertThrows(LinkageError.class, () -> new SessionFetchThread(false, null));
    }
}
