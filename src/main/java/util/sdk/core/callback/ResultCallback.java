package util.sdk.core.callback;

import util.a.y.transport.ClientException;
import util.net.http.Response;

/**
 * Receives the status of a request made in the background.
 */
public interface ResultCallback {

    void onResult(Response.Status status);

    void onError(ClientException error);
}
