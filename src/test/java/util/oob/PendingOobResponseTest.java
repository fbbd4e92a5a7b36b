package util.oob;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welrotec.idp.mobile.oob.OobException;

import org.junit.Test;

import util.ipms.message.RawIncomingMessage;
import util.message.codec.GenericMessageHandler;
import util.net.http.Response;

public class PendingOobResponseTest {

    @Test
    public void messagePendingFollowsTheSecureFlagOfTheReply() {
        Response.Session session = new Response.Builder(0, "ok", 0, null).setSecure(true).toSession();
        PendingOobResponse pending = new PendingOobResponse(session);
        assertTrue(pending.isMessagePending());
        assertTrue(pending.isSucceeded());
        assertEquals("ok", pending.getMessage());

        Response.Redirect refused = new Response.Builder(13, "refused", 0, null).toRedirect();
        PendingOobResponse notPending = new PendingOobResponse(refused);
        assertFalse(notPending.isMessagePending());
        assertFalse(notPending.isSucceeded());
    }

    @Test
    public void failedRequestCarriesItsException() {
        OobException failure = new MessageException("no body");
        PendingOobResponse response = new PendingOobResponse(failure);
        assertSame(failure, response.getException());
        assertFalse(response.isSucceeded());
        assertFalse(response.isMessagePending());
    }

    @Test
    public void genericHandlerKeepsUnknownContentAsReceived() throws OobException {
        byte[] body = {1, 2, 3};
        RawIncomingMessage message =
                (RawIncomingMessage) new GenericMessageHandler().deserialize("application/x-test", body);
        assertEquals("application/x-test", message.getMimeType());
        assertArrayEquals(body, message.getContent());
    }
}
