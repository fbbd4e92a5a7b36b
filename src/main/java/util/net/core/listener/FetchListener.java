package util.net.core.listener;

import util.a.y.transport.ClientException;
import util.net.http.Response;

/**
 * Receives the result of an asynchronous transport request.
 */
public interface FetchListener {

    void onSuccess(Response.Session response);

    void onError(ClientException error);
}
