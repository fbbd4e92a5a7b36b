/*
 * Receives the outcome of a get-profiles request and hands an OobNotificationProfilesResponse for
 * it, with the wrapped OobGetNotificationProfileCallback, to
 * NotificationProfileService.sendResultAsync. The service parses received messages. A failure
 * becomes a NotificationProfilesResult that holds the exception and no profiles.
 */
package util.notification.profile;

import com.welrotec.idp.mobile.oob.notification.OobGetNotificationProfileCallback;
import com.welrotec.idp.mobile.oob.notification.OobNotificationProfilesResponse;

import util.sdk.agent.callback.ProfileFetchCallback;
import util.a.y.transport.ClientException;
import util.net.http.Response;

/**
 * Adapts an {@link OobGetNotificationProfileCallback} to the {@link ProfileFetchCallback} interface.
 */
class GetProfilesResultCallback implements ProfileFetchCallback
{
    final NotificationProfileService service;
    final OobGetNotificationProfileCallback callback;

    GetProfilesResultCallback(NotificationProfileService service, OobGetNotificationProfileCallback callback)
    {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onProfilesReceived(Response.Messages messages)
    {
        OobNotificationProfilesResponse response = service.parseProfileSendResponse(messages);
        service.sendResultAsync(callback, response);
    }

    @Override
    public void onFailure(ClientException clientException)
    {
        try
        {
            // This constructor declares checked reflective exceptions. The catch passes them, and
            // anything sendResultAsync throws, on through rethrow, so onFailure need not declare
            // them.
            NotificationProfilesResult result = new NotificationProfilesResult(clientException);
            service.sendResultAsync(callback, result);
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
