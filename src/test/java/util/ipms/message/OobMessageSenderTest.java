package util.ipms.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welrotec.idp.mobile.oob.OobResponse;
import com.welrotec.idp.mobile.oob.message.OobAcknowledgeCallback;
import com.welrotec.idp.mobile.oob.message.OobFetchMessageCallback;
import com.welrotec.idp.mobile.oob.message.OobFetchMessageResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.a.y.transport.ClientException;
import util.a.y.transport.Transmitter;
import util.net.core.listener.AcknowledgeListener;
import util.net.core.listener.FetchListener;
import util.net.core.listener.RecordCallback;
import util.net.http.Content;
import util.net.http.Headers;
import util.net.http.Response;

@RunWith(RobolectricTestRunner.class)
public class OobMessageSenderTest {

    /** Answers each request at once, as the transport's executor would after the server replied. */
    private static final class AnsweringTransmitter implements Transmitter {
        final List<String> calls = new ArrayList<>();
        Response.Session session;
        Response.Status status;

        @Override
        public void sendRequest(byte[] clientId, String name, int version, FetchListener listener) {
            calls.add("fetch " + name + " " + version);
            listener.onSuccess(session);
        }

        @Override
        public void sendMessage(byte[] clientId, Content msg, String name, String type, RecordCallback listener) {
            calls.add("send " + name + " " + type);
        }

        @Override
        public void fetchBatchAck(byte[] id, String lbl, AcknowledgeListener ln) {
            calls.add("ack " + lbl);
            ln.onSuccess(status);
        }

        // The synchronous and header-carrying forms: OobMessageSender uses none of them.
        @Override
        public Response.Session receiveResponse(byte[] clientId, String name, int version) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Response.Redirect queryMessage(byte[] clientId, Content msg, String name, String type) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Response.Status fetchBatch(byte[] clientId, String filter) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void sendRequestWith(byte[] clientId, String name, int version, FetchListener listener, Headers hdrs) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Response.Session receiveResponseWith(byte[] clientId, String name, int version, Headers hdrs) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void sendMessageWith(byte[] clientId, Content msg, String name, String type, RecordCallback listener,
                Headers hdrs) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Response.Redirect queryMessageWith(byte[] clientId, Content msg, String name, String type,
                Headers hdrs) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void sendBatchWith(byte[] id, String lbl, AcknowledgeListener ln, Headers hdrs) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Response.Status fetchBatchWith(byte[] clientId, String filter, Headers hdrs) {
            throw new UnsupportedOperationException();
        }
    }

    @Test
    public void fetchAndAcknowledgeReachTheirCallbacksOnTheMainThread() {
        AnsweringTransmitter transmitter = new AnsweringTransmitter();
        transmitter.session = new Response.Builder(0, "ok", 0, null).setSecure(true).toSession();
        transmitter.status = new Response.Builder(0, "done", 0, null).toStatus();
        OobMessageSender sender = new OobMessageSender(transmitter, new byte[]{7});

        final List<Object> results = new ArrayList<>();
        sender.fetchMessage("provider", 30, new OobFetchMessageCallback() {
            @Override
            public void onFetchMessageResult(OobFetchMessageResponse response) {
                results.add(response);
            }
        });
        sender.acknowledgeMessage("m-1", new OobAcknowledgeCallback() {
            @Override
            public void onAcknowledgeResult(OobResponse response) {
                results.add(response);
            }
        });
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, results.size());
        OobFetchMessageResponse fetched = (OobFetchMessageResponse) results.get(0);
        assertTrue(fetched.isSucceeded());
        assertTrue(fetched.isMessagePending());
        assertNull(fetched.getOobIncomingMessage());
        OobResponse acknowledged = (OobResponse) results.get(1);
        assertTrue(acknowledged.isSucceeded());
        assertEquals("done", acknowledged.getMessage());
        assertEquals("[fetch provider 30, ack m-1]", transmitter.calls.toString());
    }

    @Test
    public void aFetchedMessageStopsAtTheHandlerRegistryAndATransportErrorAtItsHiddenAccessors() {
        AnsweringTransmitter transmitter = new AnsweringTransmitter();
        Response.Cookie cookie = new Response.Cookie("m-1", "provider", 0L, false,
                new Content.ContentBuilder(new byte[]{1, 2}, "application/octet-stream").build());
        transmitter.session = new Response.Builder(0, "ok", 0, null).setCookie(cookie).toSession();
        OobMessageSender sender = new OobMessageSender(transmitter, new byte[]{7});
        OobFetchMessageCallback ignored = new OobFetchMessageCallback() {
            @Override
            public void onFetchMessageResult(OobFetchMessageResponse response) {
            }
        };
        try {
            sender.fetchMessage("provider", 30, ignored);
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
            // OobMessageHandlerRegistry.java:35: getInstance() builds its MIME names from an empty table
        }
        try {
            new FetchForwarder(sender, ignored).onError(new ClientException("refused"));
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
            // FetchForwarder.java:78: the accessor names come from an empty table
        }
    }
}
