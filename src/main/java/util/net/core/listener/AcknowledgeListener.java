package util.net.core.listener;

import util.a.y.transport.ClientException;
import util.net.http.Response;

/**
 * Receives the result of an asynchronous transport request.
 */
public interface AcknowledgeListener {

    void onSuccess(Response.Status response);

    void onError(ClientException error);
}
