package util.net.client;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The OOB transport root: TlsSessionManager's static initialiser decodes its default exclusions from
 * an empty table (TlsSessionManager.java:52), and RequestRunner's its tag (RequestRunner.java:37), so
 * no OOB request leaves the device.
 */
@RunWith(RobolectricTestRunner.class)
public class TlsSessionManagerStopTest {

    @Test
    public void transportStopsInItsStaticInitialisers() {
        assertThrows(LinkageError.class, () -> new TlsSessionManager(null));
        assertThrows(LinkageError.class, () -> Class.forName(RequestRunner.class.getName()));
    }
}
