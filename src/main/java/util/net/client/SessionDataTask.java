package util.net.client;

import util.a.y.transport.ClientException;
import util.net.client.callback.OobResultListener;
import util.net.http.Headers;

/**
 * The background job of {@link MessageSender2#sendSessionDataWith}: sends the session data
 * and reports the reply or the failure to the listener.
 */
final class SessionDataTask implements Runnable {

    private final MessageSender2 sender;
    private final byte[] payload;
    private final Headers headers;
    private final OobResultListener listener;

    SessionDataTask(MessageSender2 sender, byte[] payload, Headers headers, OobResultListener listener) {
        this.sender = sender;
        this.payload = payload;
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            listener.onSuccess(sender.readSessionDataWith(payload, headers));
        } catch (ClientException error) {
            listener.onError(error);
        } catch (IllegalArgumentException error) {
            listener.onError(new ClientException(error.getMessage()));
        }
    }
}
