package util.ipms.message;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.message.OobFetchMessageResponse;
import com.welrotec.idp.mobile.oob.message.OobIncomingMessage;
import com.welrotec.idp.mobile.oob.messagehandler.OobIncomingMessageHandler;
import com.welrotec.idp.mobile.oob.messagehandler.OobMessageHandlerRegistry;

import java.io.UnsupportedEncodingException;

import util.net.http.Content;
import util.net.http.Response;
import util.oob.PendingOobResponse;

/**
 * Result of a message fetch: the message carried by the session's cookie, decoded by the handler
 * registered for its MIME type, or kept raw when no handler is registered.
 */
public class FetchResult extends PendingOobResponse implements OobFetchMessageResponse {

    private final OobIncomingMessage message;

    public FetchResult(Response.Session session) throws UnsupportedEncodingException, OobException {
        super(session);
        Content content = session.cookie != null ? session.cookie.content : null;
        if (content == null || content.body == null) {
            this.message = null;
        } else if (OobMessageHandlerRegistry.getInstance().isRegistered(content.contentType)) {
            this.message = ((OobIncomingMessageHandler) OobMessageHandlerRegistry.getInstance()
                    .getOobMessageHandler(content.contentType)).deserialize(content.contentType, content.body);
        } else {
            this.message = new RawIncomingMessage(content.contentType, content.body);
        }
    }

    public FetchResult(OobException exception) {
        super(exception);
        this.message = null;
    }

    public FetchResult(OobException exception, Response.Session session) {
        super(session, exception, null);
        this.message = null;
    }

    @Override
    public OobIncomingMessage getOobIncomingMessage() {
        return message;
    }
}
