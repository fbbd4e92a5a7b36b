package util.http;

import static org.junit.Assert.assertThrows;

import java.net.URL;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.licensing.sdk.connection.ConnectionSettings;

@RunWith(RobolectricTestRunner.class)
public class HttpClientFactoryStopTest {

    /** The transport's HTTP client sets its parameters, then stops at the hidden scheme name (HttpClientFactory.java:74). */
    @Test
    public void createClientStopsAtHiddenSchemeName() {
        assertThrows(StringIndexOutOfBoundsException.class, () -> HttpClientFactory.createClient(null, "agent",
                Collections.<String>emptyList(), new URL("http://127.0.0.1:1/"), new ConnectionSettings()));
    }
}
