package util.notification.profile;

import android.os.Handler;
import android.os.Looper;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.OobRequestParameter;
import com.welrotec.idp.mobile.oob.OobResponse;
import com.welrotec.idp.mobile.oob.notification.OobClearNotificationProfileCallback;
import com.welrotec.idp.mobile.oob.notification.OobGetNotificationProfileCallback;
import com.welrotec.idp.mobile.oob.notification.OobNotificationManager;
import com.welrotec.idp.mobile.oob.notification.OobNotificationProfile;
import com.welrotec.idp.mobile.oob.notification.OobNotificationProfilesResponse;
import com.welrotec.idp.mobile.oob.notification.OobSetNotificationProfileCallback;

import java.util.ArrayList;
import java.util.List;

import util.a.y.transport.ClientException;
import util.a.y.transport.ListTransmitter;
import util.net.http.Headers;
import util.net.http.Response;
import util.oob.OobErrorResponse;
import util.oob.root.OobRootGuard;

/**
 * Gets, sets and clears the notification profiles of a registered client over the transport's
 * {@link ListTransmitter}; callbacks are answered on the main thread.
 */
public class NotificationProfileService implements OobNotificationManager
{
    private final ListTransmitter transmitter;
    private final byte[] clientId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public NotificationProfileService(ListTransmitter transmitter, byte[] clientId)
    {
        if (transmitter == null || clientId == null || clientId.length == 0)
        {
            throw new IllegalArgumentException();
        }
        this.transmitter = transmitter;
        this.clientId = clientId.clone();
    }

    @Override
    public OobNotificationProfilesResponse getNotificationProfiles()
    {
        return getNotificationProfiles((OobRequestParameter) null);
    }

    @Override
    public OobNotificationProfilesResponse getNotificationProfiles(OobRequestParameter oobRequestParameter)
    {
        OobRootGuard.assertNotOnMainThread();
        try
        {
            return parseProfileSendResponse(transmitter.fetchItemWith(clientId, toHeaders(oobRequestParameter)));
        }
        catch (ClientException e)
        {
            return failedProfiles(e);
        }
    }

    private static NotificationProfilesResult failedProfiles(ClientException e)
    {
        try
        {
            return new NotificationProfilesResult(e);
        }
        catch (ReflectiveOperationException r)
        {
            throw new IllegalStateException(r);
        }
    }

    @Override
    public OobResponse setNotificationProfiles(List<OobNotificationProfile> notificationProfiles)
    {
        return setNotificationProfiles(notificationProfiles, (OobRequestParameter) null);
    }

    @Override
    public OobResponse setNotificationProfiles(List<OobNotificationProfile> profiles, OobRequestParameter oobRequestParameter)
    {
        OobRootGuard.assertNotOnMainThread();
        return sendProfiles(toProfileIds(profiles), oobRequestParameter);
    }

    @Override
    public OobResponse clearNotificationProfiles()
    {
        return clearNotificationProfiles((OobRequestParameter) null);
    }

    @Override
    public OobResponse clearNotificationProfiles(OobRequestParameter oobRequestParameter)
    {
        OobRootGuard.assertNotOnMainThread();
        return sendProfiles(new ArrayList<String>(), oobRequestParameter);
    }

    @Override
    public void getNotificationProfiles(OobGetNotificationProfileCallback callback)
    {
        getNotificationProfiles(callback, null);
    }

    @Override
    public void getNotificationProfiles(OobGetNotificationProfileCallback callback, OobRequestParameter oobRequestParameter)
    {
        transmitter.sendItemWith(clientId, new GetProfilesResultCallback(this, callback), toHeaders(oobRequestParameter));
    }

    @Override
    public void setNotificationProfiles(List<OobNotificationProfile> notificationProfiles, final OobSetNotificationProfileCallback callback)
    {
        setNotificationProfiles(notificationProfiles, callback, null);
    }

    @Override
    public void setNotificationProfiles(List<OobNotificationProfile> profiles, final OobSetNotificationProfileCallback callback,
                                        OobRequestParameter oobRequestParameter)
    {
        transmitter.sendItems(clientId, toProfileIds(profiles), new SetProfileResultCallback(this, callback), toHeaders(oobRequestParameter));
    }

    @Override
    public void clearNotificationProfiles(final OobClearNotificationProfileCallback callback)
    {
        clearNotificationProfiles(callback, null);
    }

    @Override
    public void clearNotificationProfiles(final OobClearNotificationProfileCallback callback, OobRequestParameter oobRequestParameter)
    {
        transmitter.sendItems(clientId, new ArrayList<String>(), new ClearProfileResultCallback(this, callback), toHeaders(oobRequestParameter));
    }

    /**
     * Reads the profiles of a response: each entry is a channel and an end point joined by the profile separator.
     */
    OobNotificationProfilesResponse parseProfileSendResponse(Response.Messages messages)
    {
        List<OobNotificationProfile> profiles = new ArrayList<>();
        if (messages.warnings != null)
        {
            for (String entry : messages.warnings)
            {
                int split = entry.indexOf(OobNotificationProfile.SEPERATOR);
                profiles.add(new OobNotificationProfile(entry.substring(0, split),
                        entry.substring(split + OobNotificationProfile.SEPERATOR.length())));
            }
        }
        return new NotificationProfilesResult(messages, profiles, null);
    }

    void sendResultAsync(final OobGetNotificationProfileCallback callback, final OobNotificationProfilesResponse response)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onGetNotificationProfileResult(response);
            }
        });
    }

    void sendResultAsync(final OobSetNotificationProfileCallback callback, final OobResponse response)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onSetNotificationProfileResult(response);
            }
        });
    }

    void sendResultAsync(final OobClearNotificationProfileCallback callback, final OobResponse response)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onClearNotificationProfileResult(response);
            }
        });
    }

    private OobResponse sendProfiles(List<String> profileIds, OobRequestParameter oobRequestParameter)
    {
        try
        {
            return new OobErrorResponse(transmitter.fetchItemsWith(clientId, profileIds, toHeaders(oobRequestParameter)));
        }
        catch (ClientException e)
        {
            return new OobErrorResponse(new OobException(e.getCause(), e.getMessage()));
        }
    }

    private static List<String> toProfileIds(List<OobNotificationProfile> profiles)
    {
        List<String> ids = new ArrayList<>();
        for (OobNotificationProfile profile : profiles)
        {
            ids.add(OobRootGuard.buildProfileId(profile));
        }
        return ids;
    }

    private static Headers toHeaders(OobRequestParameter oobRequestParameter)
    {
        if (oobRequestParameter == null)
        {
            return null;
        }
        return new Headers.HeadersBuilder(OobRootGuard.toPlainMap(oobRequestParameter.getHeaders())).build();
    }
}
