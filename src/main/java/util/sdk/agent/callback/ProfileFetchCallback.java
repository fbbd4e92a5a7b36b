package util.sdk.agent.callback;

import util.a.y.transport.ClientException;
import util.net.http.Response;

/**
 * {@link util.sdk.core.callback.ProfileFetchCallback} under the names the notification manager uses.
 */
public interface ProfileFetchCallback extends util.sdk.core.callback.ProfileFetchCallback {

    void onProfilesReceived(Response.Messages messages);

    void onFailure(ClientException error);

    @Override
    default void onSuccess(Response.Messages messages) {
        onProfilesReceived(messages);
    }

    @Override
    default void onError(ClientException error) {
        onFailure(error);
    }
}
