package util.sdk.core.callback;

import util.a.y.transport.ClientException;
import util.net.http.Response;

/**
 * Receives the notification profiles read in the background.
 */
public interface ProfileFetchCallback {

    void onSuccess(Response.Messages messages);

    void onError(ClientException error);
}
