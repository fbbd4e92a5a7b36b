/*
 * Turns the outcome of a clear-profile request into an OobErrorResponse and hands it, with the
 * wrapped OobClearNotificationProfileCallback, to NotificationProfileService.sendResultAsync. On
 * success the response is built from the status. On failure, two no-argument ClientException
 * methods are invoked reflectively to get a Throwable and a message for a new OobException. Their
 * names are built by decodeName from the static nameData table. The static block sets that table
 * at class load, and rethrow lets reflective failures escape unchecked.
 */
package util.notification.profile;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.notification.OobClearNotificationProfileCallback;

import util.sdk.agent.callback.ResultCallback;
import util.a.y.transport.ClientException;
import util.net.http.Response;
import util.oob.OobErrorResponse;

/**
 * Adapts an {@link OobClearNotificationProfileCallback} to the {@link ResultCallback} interface.
 */
class ClearProfileResultCallback implements ResultCallback
{
    /**
     * Service that receives every response built here, together with callback.
     */
    final NotificationProfileService    service;
    final OobClearNotificationProfileCallback callback;

    // Encoded data for the reflectively looked-up method names
    private static byte[] nameData;
    private static int nameKey;

    static
    {
        // Runs once at class load, so nameData is set before any onFailure call reaches
        // decodeName.
        initNameData();
    }

    ClearProfileResultCallback(NotificationProfileService service, OobClearNotificationProfileCallback callback)
    {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Response.Status status)
    {
        OobErrorResponse response = new OobErrorResponse(status);
        service.sendResultAsync(callback, response);
    }

    @Override
    public void onFailure(ClientException clientException)
    {
        Throwable driverException;
        try
        {
            byte first = (byte) 0;
            byte second = (byte) first;
            // The arguments here are (0, 0, 8), since 0 | 8 is 8. The value the invoked method
            // returns is cast to Throwable and becomes the OobException cause.
            driverException = (Throwable) ClientException.class.getMethod(decodeName(first, second, (byte) (second | 8))).invoke(clientException);
        }
        catch (Throwable t)
        {
            // Method.invoke wraps whatever the target throws in an InvocationTargetException, so
            // that cause is thrown as it was. A failure with no cause, such as a missing method,
            // is thrown itself.
            Throwable cause = t.getCause();
            if (cause != null)
            {
                throw rethrow(cause);
            }
            throw rethrow(t);
        }
        String message;
        try
        {
            byte first = (byte) 0;
            byte second = (byte) (first + 1);
            // The arguments are (0, 1, -1), and the result is cast to String, so the invoked
            // method must return a String or null.
            message = (String) ClientException.class.getMethod(decodeName(first, second, (byte) -second)).invoke(clientException);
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
        OobErrorResponse response = new OobErrorResponse(new OobException(driverException, message));
        service.sendResultAsync(callback, response);
    }

    /**
     * Builds a String of 2 * lengthSeed + 8 bytes. The first byte comes from 103 - 2 * valueSeed,
     * and each later byte is the previous one minus a nameData entry minus 9. Entries are read
     * from offsetSeed + 5 onward, because index is incremented before each read.
     */
    private static String decodeName(int valueSeed, byte lengthSeed, byte offsetSeed)
    {
        int index = offsetSeed;
        byte[] data = nameData;
        int value = 103 - 2 * valueSeed;
        index += 4;
        int position = 0;
        int length = 2 * lengthSeed;
        length += 8;
        byte[] out = new byte[length];
        int previous = 0;
        int delta = 0;
        boolean write;
        // With no table, the first byte is instead the length minus the seeded value minus 9.
        if (data == null)
        {
            previous = length;
            delta = value;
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
                index++;
                int written = position;
                position++;
                out[written] = (byte) value;
                if (position == length)
                {
                    // String(byte[], int) with a high byte of 0 maps each byte to the char of its
                    // unsigned value, with no charset decoding.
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
        nameKey = 204;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
