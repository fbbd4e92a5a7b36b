/*
 * Carries the result of a notification-profile fetch as an OobErrorResponse that also serves as an
 * OobNotificationProfilesResponse. One constructor keeps the parsed profiles with the response
 * messages and base user. The other wraps a failed request's exception in a new OobException. Its
 * cause and message come from two no-argument Exception methods, invoked reflectively by names
 * that decodeName builds from nameData. getNotificationProfiles never returns null, because both
 * constructors assign a list.
 */
package util.notification.profile;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.notification.OobNotificationProfile;
import com.welrotec.idp.mobile.oob.notification.OobNotificationProfilesResponse;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import util.net.http.Response;
import util.oob.OobErrorResponse;

/**
 * Holds the notification profiles of a response, or the {@link OobException} of a failed request.
 */
public final class NotificationProfilesResult extends OobErrorResponse implements OobNotificationProfilesResponse
{
    private final List<OobNotificationProfile> profiles;

    // Encoded data for the reflectively looked-up method names
    private static byte[] nameData;
    private static int nameKey;

    static
    {
        // Runs once at class load, before any constructor can call readCause or readMessage.
        initNameData();
    }

    /**
     * @param profiles a list of notification profiles; {@code null} gives an empty list
     */
    public NotificationProfilesResult(Response.Messages response, List<OobNotificationProfile> profiles, String baseUser)
    {
        super(response, null, baseUser);

        // A non-null list is stored as given, not copied, so later changes made by the caller show
        // through getNotificationProfiles.
        this.profiles = (profiles == null) ? new ArrayList<>() : profiles;
    }

    /**
     * @param e an exception representing a failed attempt to send the request.
     */
    public NotificationProfilesResult(Exception e) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException
    {
        // readCause and readMessage are static because arguments to super are evaluated before the
        // instance exists. An exception thrown by either invoked method propagates out of this
        // constructor.
        super(new OobException(readCause(e), readMessage(e)));

        // A failed request carries no profiles, so callers get an empty list rather than null.
        this.profiles = new ArrayList<>();
    }

    private static Throwable readCause(Exception e)
    {
        try
        {
            // nameKey 225 & 7 is 1, so the arguments are (1, 0, 0).
            byte first = (byte) (nameKey & 7);
            byte second = (byte) (first - 1);
            return (Throwable) Exception.class.getMethod(decodeName(first, second, second)).invoke(e);
        }
        catch (Throwable t)
        {
            // Unwraps the InvocationTargetException from Method.invoke so the invoked method's own
            // exception surfaces. Failures with no cause are thrown as they are.
            Throwable cause = t.getCause();
            if (cause != null)
            {
                throw rethrow(cause);
            }
            throw rethrow(t);
        }
    }

    private static String readMessage(Exception e)
    {
        try
        {
            byte first = (byte) 0;
            byte second = (byte) (first + 1);
            // The arguments are (0, 1, 0), and the result is cast to String.
            return (String) Exception.class.getMethod(decodeName(first, second, (byte) (second - 1))).invoke(e);
        }
        catch (Throwable t)
        {
            Throwable cause = t.getCause();
            if (cause != null)
            {
                throw rethrow(cause);
            }
            throw rethrow(t);
        }
    }

    @Override
    public List<OobNotificationProfile> getNotificationProfiles()
    {
        return profiles;
    }

    /**
     * Builds a String of 10 - 2 * lengthSeed bytes. The first byte is 3 * valueSeed + 103, and
     * each later one is the previous byte minus a nameData entry minus 9. Reading starts at 13 - 9
     * * offsetSeed, since index is incremented before each read.
     */
    private static String decodeName(int lengthSeed, int offsetSeed, byte valueSeed)
    {
        int index = 12 - 9 * offsetSeed;
        byte[] data = nameData;
        int value = 3 * valueSeed;
        value += 103;
        int last = 10 - 2 * lengthSeed;
        int position = 0;
        byte[] out = new byte[last];
        // After this decrement, last is the index of the final byte, and the loop returns right
        // after writing it.
        last--;
        int previous = 0;
        int delta = 0;
        boolean write;
        if (data == null)
        {
            previous = value;
            delta = last;
            write = false;
        }
        else
        {
            write = true;
        }
        while (true)
        {
            if (write)
            {
                out[position] = (byte) value;
                int written = position;
                index++;
                position++;
                if (written == last)
                {
                    // A high byte of 0 turns each byte into the char of its unsigned value.
                    return new String(out, 0);
                }
                previous = value;
                delta = data[index];
                write = false;
                continue;
            }
            value = previous + -delta - 9;
            write = true;
        }
    }

    private static void initNameData()
    {
        nameData = new byte[]{};
        nameKey = 225;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
