/*
 * Adapts transport-level registration outcomes into OOB registration results: onSuccess and
 * onError each build a RegistrationResponse and pass it, with the stored manager and OOB callback,
 * to RegistrationManager.deliverResult. On error, the ClientException becomes an OobException. Its
 * cause and message are read through reflective no-argument calls whose method names come from
 * decode and the static byte table. The static counters sequence and checkpoint are shared by all
 * instances and rewritten on each callback. The static initializer runs initTable before any
 * decode call can read the table.
 */
package util.oob.unregister;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.registration.OobRegistrationCallback;

import util.net.client.callback.RegistrationCallback;
import util.net.http.Response;
import util.a.y.transport.ClientException;

/**
 * Wraps an OOB registration callback in a transport-level one.
 */
class RegistrationListener implements RegistrationCallback {

    final OobRegistrationCallback callback;
    final RegistrationManager manager;

    private static int sequence;
    private static int checkpoint;
    private static byte[] table;
    private static int tableKey;

    static {
        initTable();
        sequence = 0;
        checkpoint = 1;
    }

    RegistrationListener(RegistrationManager manager,
                         OobRegistrationCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Response.Content content) {
        int padding = 2 % 2;
        RegistrationResponse response = new RegistrationResponse(content, null);
        RegistrationManager.deliverResult(manager, callback, response);
        // The bit operations add 117 to checkpoint: with checkpoint 1, low is 116, carry is 2 and
        // next is 118, so sequence becomes 118 and its parity is even.
        int current = checkpoint;
        int delta = -117;
        int low = current ^ -delta;
        int carry = (current & -delta) << 1;
        int next = (low ^ carry) + ((low & carry) << 1);
        sequence = next % 128;
        if (next % 2 != 0) {}
    }

    @Override
    public void onError(ClientException error) {
        try {
            int padding = 2 % 2;
            Throwable cause;
            try {
                Class type = ClientException.class;
                byte first = (byte) 0;
                byte second = (byte) (first + 1);
                // Looks up a public no-argument ClientException method by a decoded name and
                // invokes it on the error; the result is used as the OobException cause.
                cause = (Throwable) type.getMethod(decode(first, second, (byte) (second - 1)), null).invoke(error, null);
            } catch (Throwable e) {
                // Reflection wraps exceptions thrown inside the invoked method, so the wrapped
                // cause is rethrown when present, and otherwise the reflective failure itself.
                Throwable inner = e.getCause();
                if (inner != null) {
                    throw inner;
                }
                throw e;
            }
            String message;
            try {
                Class type = ClientException.class;
                byte first = (byte) 0;
                byte second = first;
                // A second decoded name yields the String used as the OobException message.
                message = (String) type.getMethod(decode(first, second, (byte) (second + 1)), null).invoke(error, null);
            } catch (Throwable e) {
                Throwable inner = e.getCause();
                if (inner != null) {
                    throw inner;
                }
                throw e;
            }
            RegistrationResponse response = new RegistrationResponse(new OobException(cause, message));
            RegistrationManager.deliverResult(manager, callback, response);
            // Adds 35 to checkpoint: toggled is the XOR and carry the shifted AND, and their sum
            // equals checkpoint plus 35, so checkpoint 1 gives 36, an even value that takes the
            // plain return.
            int current = checkpoint;
            int delta = -35;
            int positive = -delta;
            int toggled = ~(current & positive) & (current | positive);
            int positiveCopy = -delta;
            int mixed = current ^ ~positiveCopy;
            int carry = (current & positiveCopy) << 1;
            int next = (toggled & carry) + (toggled | carry);
            sequence = next % 128;
            switch (next % 2 != 0 ? 11 : 81) {
                case 11:
                    try {
                        ((RegistrationListener) null).superHashCode();
                        return;
                    } catch (Throwable e) {
                        throw e;
                    }
                default:
                    return;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Decodes an obfuscated method name from the byte table.
    private static String decode(short offset, byte lengthKey, byte indexKey) {
        int position = 0;
        // Output length is 10 minus twice lengthKey. The first byte is 4 times offset plus 103,
        // and each later byte is the previous byte plus the next table entry minus 9, reading from
        // table index 13 minus 9 times indexKey.
        int size = 10 - 2 * lengthKey;
        int value = 4 * offset;
        value += 103;
        int index = 13 - 9 * indexKey;
        byte[] source = table;
        byte[] out = new byte[size];
        size--;
        int previous = 0;
        int step = 0;
        int emit;
        if (source == null) {
            previous = index;
            step = value;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                out[position] = (byte) value;
                if (position == size) {
                    return new String(out, 0);
                }
                previous = value;
                step = source[index];
                position++;
                emit = 0;
                continue;
            }
            index++;
            value = previous + step - 9;
            emit = 1;
        }
    }

    private static void initTable() {
        table = new byte[]{};
        tableKey = 126;
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the Throwable leaves unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(e) for checked
        // exceptions.
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
