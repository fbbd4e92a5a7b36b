package util.net.client.callback;

import util.a.y.transport.ClientException;
import util.net.http.Response;

/**
 * Receives the result of an asynchronous session request.
 */
public interface OobResultListener {

    void onSuccess(Response.Status response);

    void onError(ClientException error);
}
