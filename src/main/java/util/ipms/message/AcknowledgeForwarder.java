/*
 * Adapts acknowledge outcomes into results for an OobAcknowledgeCallback. A success status is
 * wrapped directly in an OobErrorResponse. A ClientException becomes an OobException whose
 * throwable and message come from two reflective no-argument calls on that exception. Either
 * result goes to OobMessageSender.postAcknowledgeResult with the sender and callback held since
 * construction, so the forwarder never calls the callback itself.
 */
package util.ipms.message;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.message.OobAcknowledgeCallback;
import util.a.y.transport.ClientException;
import util.net.http.Response;
import util.net.core.listener.AcknowledgeListener;
import util.oob.OobErrorResponse;

class AcknowledgeForwarder
        implements AcknowledgeListener {
    final OobAcknowledgeCallback callback;
    final OobMessageSender sender;
    private static byte[] lookupTable;
    private static int lookupSeed;

    static {
        initTable();
    }

    AcknowledgeForwarder(OobMessageSender oobMessageSender, OobAcknowledgeCallback oobAcknowledgeCallback) {
        this.sender = oobMessageSender;
        this.callback = oobAcknowledgeCallback;
    }

    @Override
    public void onSuccess(Response.Status status) {
        OobMessageSender.postAcknowledgeResult(this.sender, this.callback, new OobErrorResponse(status));
    }

    @Override
    public void onError(ClientException clientException) {
        try {
            Throwable throwable;
            try {
                // Looks up a public no-argument method on ClientException by a name that
                // decodeString rebuilds, and invokes it on this exception. The result is cast to
                // Throwable and becomes the cause passed to the OobException.
                throwable = (Throwable) ClientException.class.getMethod(decodeString(0, (byte) 0, (byte) 1), (Class<?>[]) null).invoke(clientException, (Object[]) null);
            }
            catch (Throwable error) {
                // Reflection wraps a failure inside the invoked method, so its cause is rethrown
                // to surface the original exception. A failure with no cause, such as a lookup
                // error, is rethrown as it is.
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw error;
            }
            String message;
            try {
                message = (String) ClientException.class.getMethod(decodeString(1, (byte) 0, (byte) 0), (Class<?>[]) null).invoke(clientException, (Object[]) null);
            }
            catch (Throwable error) {
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw error;
            }
            OobMessageSender.postAcknowledgeResult(this.sender, this.callback, new OobErrorResponse(new OobException(throwable, message)));
        }
        catch (Throwable throwable) {
            // onError cannot declare checked exceptions, so rethrow passes any throwable on
            // unchanged instead of wrapping it.
            throw AcknowledgeForwarder.rethrow(throwable);
        }
    }

    // Rebuilds a method name from the lookup table.
    private static String decodeString(int offset, byte start, byte size) {
        int index = 0;
        // The output is 10 - 2*size bytes long, and reading starts at table position 13 -
        // 9*offset.
        int length = 10 - 2 * size;
        int position = 13 - 9 * offset;
        byte[] table = lookupTable;
        int value = 2 * start;
        value += 103;
        byte[] out = new byte[length];
        length--;
        int previous = 0;
        int delta = 0;
        int emit;
        // With no table, the loop starts in the step phase and derives the first byte from
        // position and length instead of from the start value.
        if (table == null) {
            previous = position;
            delta = length;
            emit = 0;
        } else {
            emit = 1;
        }
        // The loop alternates two phases. The emit phase stores the current value and stops after
        // the last index. The step phase computes the next value as the previous byte plus the
        // table byte just read, minus 9.
        while (true) {
            if (emit != 0) {
                out[index] = (byte) value;
                if (index == length) {
                    // The String(byte[], int) constructor uses 0 as the high byte, so each byte
                    // becomes one char with the byte's unsigned value.
                    return new String(out, 0);
                }
                previous = value;
                delta = table[position];
                index++;
                emit = 0;
                continue;
            }
            position++;
            value = previous + delta - 9;
            emit = 1;
        }
    }

    private static void initTable() {
        lookupTable = new byte[]{};
        lookupSeed = 248;
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The unchecked cast lets a checked throwable escape. The RuntimeException return type
        // only lets callers write throw rethrow(t) so the compiler sees that path end.
        throw (T) throwable;
    }
}
