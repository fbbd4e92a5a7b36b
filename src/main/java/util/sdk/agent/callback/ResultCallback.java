package util.sdk.agent.callback;

import util.a.y.transport.ClientException;
import util.net.http.Response;

/**
 * {@link util.sdk.core.callback.ResultCallback} under the names the notification manager uses.
 */
public interface ResultCallback extends util.sdk.core.callback.ResultCallback {

    void onSuccess(Response.Status status);

    void onFailure(ClientException error);

    @Override
    default void onResult(Response.Status status) {
        onSuccess(status);
    }

    @Override
    default void onError(ClientException error) {
        onFailure(error);
    }
}
