package util.oob.unregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welrotec.idp.mobile.oob.registration.OobRegistrationCallback;
import com.welrotec.idp.mobile.oob.registration.OobRegistrationResponse;
import com.welrotec.idp.mobile.oob.registration.OobUnregistrationManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.a.y.transport.ClientException;
import util.a.y.transport.TransportManager;
import util.net.http.Response;

@RunWith(RobolectricTestRunner.class)
public class OobUnregistrarTest {

    @Test
    public void unregistrationStopsAtTheHiddenCharsetNameBeforeTheTransportIsAsked() {
        final int[] asked = {0};
        RegistrationHandle handle = new RegistrationHandle() {
            @Override
            public TransportManager getResult() {
                asked[0]++;
                return null;
            }
        };
        try {
            OobUnregistrationManager manager = new OobUnregistrar(handle, "client-7");
            manager.unregister();
            fail();
        } catch (UnsupportedOperationException expected) {
            // OobUnregistrar.java:44: id.getBytes(decodeString("")) reaches the hidden-string decoder
        }
        assertEquals(0, asked[0]);
    }

    @Test
    public void registrationResultCarriesTheClientIdOnTheMainThread() {
        final List<OobRegistrationResponse> results = new ArrayList<>();
        OobRegistrationCallback callback = new OobRegistrationCallback() {
            @Override
            public void onOobRegistrationResponse(OobRegistrationResponse response) {
                results.add(response);
            }
        };
        RegistrationListener listener = new RegistrationListener(new RegistrationManager(), callback);
        listener.onSuccess(new Response.Builder(0, null, 0, null)
                .setBody("client-7".getBytes(StandardCharsets.UTF_8)).toContent());
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals("client-7", results.get(0).getClientId());
        assertTrue(results.get(0).isSucceeded());
        assertFalse(results.get(0).isMessagePending());

        // a failure is read through accessors named by hidden strings (RegistrationListener.java:58)
        try {
            listener.onError(new ClientException("refused"));
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
            // the accessor-name table is empty
        }
    }
}
