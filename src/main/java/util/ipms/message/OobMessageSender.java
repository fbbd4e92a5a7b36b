package util.ipms.message;

import android.os.Handler;
import android.os.Looper;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.OobResponse;
import com.welrotec.idp.mobile.oob.message.OobAcknowledgeCallback;
import com.welrotec.idp.mobile.oob.message.OobFetchMessageCallback;
import com.welrotec.idp.mobile.oob.message.OobOutgoingMessage;
import com.welrotec.idp.mobile.oob.message.OobSendMessageCallback;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import util.a.y.transport.Transmitter;
import util.net.http.Content;
import util.net.http.Response;
import util.oob.PendingOobResponse;

/**
 * Fetches, sends and acknowledges OOB messages of one client through the transport's message channel;
 * results reach the callbacks on the main thread.
 */
public class OobMessageSender {

    private final Transmitter transmitter;
    private final byte[] clientId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public OobMessageSender(Transmitter transmitter, byte[] clientId) {
        this.transmitter = transmitter;
        this.clientId = clientId;
    }

    /**
     * Fetches the next message of a provider, waiting up to the given time on the server.
     */
    public void fetchMessage(String providerId, int timeout, OobFetchMessageCallback callback) {
        transmitter.sendRequest(clientId, providerId, timeout, new FetchForwarder(this, callback));
    }

    /**
     * Sends a message built by the handler registered for its MIME type.
     */
    public void sendMessage(OobOutgoingMessage message, OobSendMessageCallback callback) {
        Content content;
        try {
            content = ((IpmsContentBuilder) message).buildIpmsContent();
        } catch (UnsupportedEncodingException e) {
            postSendResult(this, callback, new PendingOobResponse(new OobException(e, e.getMessage())));
            return;
        } catch (OobException e) {
            postSendResult(this, callback, new PendingOobResponse(e));
            return;
        }
        send(content, message.getProviderId(), message.getMessageType(), callback);
    }

    private void send(Content content, String name, String type, OobSendMessageCallback callback) {
        transmitter.sendMessage(clientId, content, name, type, new SendForwarder(this, callback));
    }

    /**
     * Acknowledges a fetched message.
     */
    public void acknowledgeMessage(String messageId, OobAcknowledgeCallback callback) {
        transmitter.fetchBatchAck(clientId, messageId, new AcknowledgeForwarder(this, callback));
    }

    // Reports a fetched message that could not be read back to the server named by its cookie
    void reportError(OobException e, Response.Cookie cookie) {
        if (cookie != null) {
            send(errorContent(e), cookie.name, cookie.value, new ReadErrorReportCallback(this));
        }
    }

    private void reportError(UnsupportedEncodingException e, Response.Cookie cookie) {
        if (cookie != null) {
            send(errorContent(e), cookie.name, cookie.value, new EncodingErrorReportCallback(this));
        }
    }

    private static Content errorContent(Exception e) {
        String text = String.valueOf(e.getMessage());
        return new Content.ContentBuilder(text.getBytes(StandardCharsets.UTF_8), "text/plain").build();
    }

    static void postFetchResult(OobMessageSender sender, final OobFetchMessageCallback callback, final FetchResult result) {
        sender.handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFetchMessageResult(result);
            }
        });
    }

    static void reportEncodingError(OobMessageSender sender, UnsupportedEncodingException e, Response.Cookie cookie) {
        sender.reportError(e, cookie);
    }

    static void postSendResult(OobMessageSender sender, final OobSendMessageCallback callback, final PendingOobResponse response) {
        sender.handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSendMessageResult(response);
            }
        });
    }

    static void postAcknowledgeResult(OobMessageSender sender, OobAcknowledgeCallback callback, OobResponse response) {
        sender.handler.post(new AcknowledgeResultTask(sender, callback, response));
    }
}
