package util.notification.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welrotec.idp.mobile.oob.notification.OobNotificationProfilesResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.a.y.transport.ListTransmitter;
import util.net.http.Headers;
import util.net.http.Response;
import util.sdk.core.callback.ProfileFetchCallback;
import util.sdk.core.callback.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class NotificationProfileServiceTest {

    /** Transport answering each background read with the given profile entries. */
    private static ListTransmitter answering(final List<String> entries) {
        return new ListTransmitter() {
            public Response.Messages fetchItem(byte[] data) { return null; }
            public void sendItem(byte[] data, ProfileFetchCallback callback) { }
            public Response.Status fetchItems(byte[] command, List<String> args) { return null; }
            public void sendItemsBatch(byte[] data, List<String> params, ResultCallback callback) { }
            public Response.Messages fetchItemWith(byte[] data, Headers headers) { return null; }
            public void sendItemWith(byte[] data, ProfileFetchCallback callback, Headers headers) {
                callback.onSuccess(new Response.Builder(0, null, 0, null).setWarnings(entries).toMessages());
            }
            public Response.Status fetchItemsWith(byte[] command, List<String> extensions, Headers headers) { return null; }
            public void sendItems(byte[] request, List<String> headerArgs, ResultCallback callback, Headers headers) { }
        };
    }

    @Test
    public void getProfilesDeliversTheServerAnswerOnTheMainThread() {
        final List<OobNotificationProfilesResponse> got = new ArrayList<>();
        new NotificationProfileService(answering(Collections.<String>emptyList()), new byte[] {1})
                .getNotificationProfiles(got::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertTrue(got.get(0).isSucceeded());
        assertTrue(got.get(0).getNotificationProfiles().isEmpty());
    }

    @Test
    public void readingAProfileEntryStopsAtTheHiddenProfileText() {
        NotificationProfileService service =
                new NotificationProfileService(answering(Collections.singletonList("push")), new byte[] {1});
        try {
            service.getNotificationProfiles(response -> fail());
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
            // OobNotificationProfile's messages are hidden strings over an empty table
        }
    }
}
