/*
 * Adapts send outcomes into PendingOobResponse values for an OobSendMessageCallback. Each result
 * is posted through OobMessageSender.postSendResult with the held sender. On success the redirect
 * response is wrapped directly. A ClientException becomes an OobException built from two
 * reflective calls on it, and the arguments of the second decodeString call are derived from
 * lookupSeed.
 */
package util.ipms.message;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.message.OobSendMessageCallback;
import util.a.y.transport.ClientException;
import util.net.http.Response;
import util.net.core.listener.RecordCallback;
import util.oob.PendingOobResponse;

class SendForwarder implements RecordCallback {
    final OobSendMessageCallback callback;
    final OobMessageSender sender;
    private static byte[] lookupTable;
    private static int lookupSeed;

    static {
        initTable();
    }

    SendForwarder(OobMessageSender oobMessageSender, OobSendMessageCallback oobSendMessageCallback) {
        this.sender = oobMessageSender;
        this.callback = oobSendMessageCallback;
    }

    @Override
    public void onSuccess(Response.Redirect response) {
        OobMessageSender.postSendResult(this.sender, this.callback, new PendingOobResponse(response));
    }

    @Override
    public void onError(ClientException clientException) {
        try {
            Throwable throwable;
            try {
                throwable = (Throwable) ClientException.class.getMethod(decodeString((short) 0, (byte) 0, (short) 0), (Class<?>[]) null).invoke(clientException, (Object[]) null);
            }
            catch (Throwable error) {
                // Reflection wraps the invoked method's failure, so its cause is rethrown. An
                // error without a cause propagates as it is.
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw error;
            }
            String message;
            try {
                // lookupSeed is 135, which is odd, so by is 1, by2 is 0 and the size argument is
                // 1. decodeString then starts at table position 4 with a ten-byte output and a
                // first value of 103.
                byte by = (byte) (lookupSeed & 1);
                byte by2 = (byte) (by - 1);
                message = (String) ClientException.class.getMethod(decodeString(by, by2, (byte) (by2 + 1)), (Class<?>[]) null).invoke(clientException, (Object[]) null);
            }
            catch (Throwable error) {
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw error;
            }
            OobMessageSender.postSendResult(this.sender, this.callback, new PendingOobResponse(new OobException(throwable, message)));
        }
        catch (Throwable throwable) {
            // This listener method declares no checked exceptions, so rethrow passes any throwable
            // through unchanged.
            throw SendForwarder.rethrow(throwable);
        }
    }

    // Rebuilds a method name from the lookup table.
    private static String decodeString(short offset, byte start, short size) {
        byte[] table = lookupTable;
        int index = 0;
        // The length here grows with size (2*size + 8), and the first value is 103 - 3*start, both
        // unlike the other forwarders.
        int length = 2 * size;
        length += 8;
        int value = 103 - 3 * start;
        int position = 13 - 9 * offset;
        byte[] out = new byte[length];
        length--;
        int previous = 0;
        int delta = 0;
        int emit;
        // With no table, the step phase starts from the start value itself, and the remaining
        // length serves as the first delta.
        if (table == null) {
            previous = value;
            delta = length;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                out[index] = (byte) value;
                if (index == length) {
                    return new String(out, 0);
                }
                previous = value;
                delta = table[position];
                index++;
                emit = 0;
                continue;
            }
            position++;
            // Each step subtracts the table byte from the previous value instead of adding it,
            // then subtracts 9.
            value = previous + -delta - 9;
            emit = 1;
        }
    }

    private static void initTable() {
        lookupTable = new byte[]{};
        // This seed decides the arguments of the second decodeString call in onError.
        lookupSeed = 135;
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The unchecked cast lets a checked throwable escape, and the return type lets callers
        // write throw rethrow(t).
        throw (T) throwable;
    }
}
