/*
 * Turns the outcome of a set-profile request into an OobErrorResponse and hands it, with the
 * wrapped OobSetNotificationProfileCallback, to NotificationProfileService.sendResultAsync. A
 * success response is built from the status. On failure, two no-argument ClientException methods,
 * whose names decodeName builds from nameData, are invoked reflectively for the Throwable and
 * message of a new OobException. The static block sets the table at class load, and rethrow lets
 * reflective failures escape unchecked.
 */
package util.notification.profile;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.notification.OobSetNotificationProfileCallback;

import util.sdk.agent.callback.ResultCallback;
import util.a.y.transport.ClientException;
import util.net.http.Response;
import util.oob.OobErrorResponse;

/**
 * Adapts an {@link OobSetNotificationProfileCallback} to the {@link ResultCallback} interface.
 */
class SetProfileResultCallback implements ResultCallback
{
    final NotificationProfileService    service;
    final OobSetNotificationProfileCallback callback;

    // Encoded data for the reflectively looked-up method names
    private static byte[] nameData;
    private static int nameKey;

    static
    {
        // Runs once at class load, so the table is set before onFailure first calls decodeName.
        initNameData();
    }

    SetProfileResultCallback(NotificationProfileService service, OobSetNotificationProfileCallback callback)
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
            byte second = (byte) (first + 1);
            // The arguments are (0, 1, 0). The invoked method's result is cast to Throwable.
            driverException = (Throwable) ClientException.class.getMethod(decodeName(first, second, (byte) (second - 1))).invoke(clientException);
        }
        catch (Throwable t)
        {
            // Method.invoke wraps the target's exception, so its cause is thrown instead. Failures
            // with no cause are thrown as they are.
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
            // nameKey 227 & 5 is 1, and second is 0, so the arguments are (1, 0, 0).
            byte first = (byte) (nameKey & 5);
            byte second = (byte) (first - 1);
            message = (String) ClientException.class.getMethod(decodeName(first, second, (byte) second)).invoke(clientException);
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
     * Builds a String of 10 - 2 * lengthSeed bytes. The first byte is 103 - 4 * valueSeed, and
     * each later byte is the previous one plus a nameData entry minus 9, with reading starting at
     * 13 - 9 * offsetSeed.
     */
    private static String decodeName(int offsetSeed, int lengthSeed, int valueSeed)
    {
        byte[] data = nameData;
        int index = 13 - 9 * offsetSeed;
        int value = 103 - 4 * valueSeed;
        int last = 10 - 2 * lengthSeed;
        int position = 0;
        byte[] out = new byte[last];
        last--;
        int previous = 0;
        int delta = 0;
        boolean write;
        if (data == null)
        {
            previous = index;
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
                // The check comes before position is incremented, so last, the decremented length,
                // is the index of the final byte.
                if (position == last)
                {
                    return new String(out, 0);
                }
                position++;
                previous = value;
                delta = data[index];
                write = false;
                continue;
            }
            // index advances after each read, so the next byte's entry comes from the following
            // slot.
            index++;
            value = previous + delta - 9;
            write = true;
        }
    }

    private static void initNameData()
    {
        nameData = new byte[]{};
        nameKey = 227;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
