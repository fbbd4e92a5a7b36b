/*
 * Holds the outcome of an OOB registration request and hands it to PendingOobResponse. The outcome
 * is either a reply, whose body becomes the client id, or a failure wrapped as an OobException. A
 * failure's cause and message are read through reflective no-argument calls whose method names
 * come from decode and the static table. getClientId returns the stored id and advances the static
 * counters sequence and checkpoint on the way.
 */
package util.oob.unregister;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.registration.OobRegistrationResponse;

import java.lang.reflect.InvocationTargetException;

import util.net.http.Response;
import util.oob.PendingOobResponse;

/**
 * Response on OOB registration request.
 */
public class RegistrationResponse extends PendingOobResponse implements OobRegistrationResponse {
    /**
     * Null when the reply body is absent or when the response was built from an exception.
     */
    private final String clientId;
    private static int sequence;
    private static int checkpoint;
    private static byte[] table;
    private static int tableKey;

    static {
        initTable();
        sequence = 0;
        checkpoint = 1;
    }

    public RegistrationResponse(Response.Content content, String id) {
        super(content, null, id);
        if (content.body != null) {
            // The String(byte[]) constructor decodes the body bytes with the platform default
            // charset.
            this.clientId = new String(content.body);
        } else {
            this.clientId = null;
        }
    }

    public RegistrationResponse(Exception exception) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The conversion runs inside the super call, so a reflective failure there ends
        // construction before clientId is assigned.
        super(toOobException(exception));
        this.clientId = null;
    }

    private static OobException toOobException(Exception exception) {
        try {
            Throwable cause;
            try {
                Class type = Exception.class;
                byte first = (byte) (tableKey & 1);
                byte second = (byte) (first | 6);
                // Invokes a no-argument Exception method, named by decode, on the given exception;
                // the result becomes the OobException cause.
                cause = (Throwable) type.getMethod(decode(first, second, (byte) (second >>> 2)), null).invoke(exception, null);
            } catch (Throwable e) {
                // Unwraps the exception thrown inside the invoked method, so callers see it
                // instead of the reflection wrapper.
                Throwable inner = e.getCause();
                if (inner != null) {
                    throw inner;
                }
                throw e;
            }
            String message;
            try {
                // A second decoded name gives the String used as the OobException message.
                message = (String) Exception.class.getMethod(decode(table[4], table[8], (byte) (tableKey & 1)), null)
                        .invoke(exception, null);
            } catch (Throwable e) {
                Throwable inner = e.getCause();
                if (inner != null) {
                    throw inner;
                }
                throw e;
            }
            return new OobException(cause, message);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public String getClientId() {
        try {
            int padding = 2 % 2;
            // Reduces to checkpoint plus 65: shifted is checkpoint plus 66, and adding -1 takes
            // one back. Checkpoint 1 gives 66, which is even and selects the default branch.
            int current = checkpoint;
            int step = -(-65);
            int shifted = current - (~(step & ~0) & (step | 0xffffffff));
            int next = (shifted & -1) + (shifted | -1);
            sequence = next % 128;
            String id;
            switch (next % 2 != 0 ? 1 : 0) {
                case 1:
                    id = clientId;
                    try {
                        int zero = 25 / 0;
                        break;
                    } catch (Throwable e) {
                        throw e;
                    }
                default:
                    id = clientId;
                    break;
            }
            // Adds 55 to sequence, since low plus high equals the value plus 0x37: sequence 66
            // gives 121, stored in checkpoint, whose odd parity returns id directly.
            int after = sequence;
            int mixed = after ^ ~55;
            int low = after & 0x37;
            int high = after ^ 0x37 | after & 0x37;
            int result = (low ^ high) + ((low & high) << 1);
            checkpoint = result % 128;
            switch (result % 2 == 0 ? 1 : 0) {
                case 1:
                    try {
                        try {
                            Class type = Object.class;
                            byte first = (byte) (tableKey & 1);
                            byte second = table[4];
                            ((Integer) type.getMethod(decode(first, second, second), null).invoke(null, null)).intValue();
                            return id;
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    } catch (Throwable e) {
                        throw e;
                    }
                default:
                    return id;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Decodes an obfuscated method name from the byte table.
    private static String decode(short offset, byte first, byte second) {
        int position = 0;
        // The first byte is 104 minus second, and output length is 10 minus twice offset. Reading
        // starts at table index 20 minus first, and each later byte is the previous byte plus the
        // next table entry minus 2.
        int value = 104 - second;
        byte[] source = table;
        int size = 10 - 2 * offset;
        int index = 20 - first;
        byte[] out = new byte[size];
        size--;
        int previous = 0;
        int step = 0;
        int emit;
        if (source == null) {
            previous = size;
            step = index;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                out[position] = (byte) value;
                if (position == size) {
                    // With high byte 0, each output char takes the low 8 bits of its byte.
                    return new String(out, 0);
                }
                previous = value;
                position++;
                step = source[index];
                emit = 0;
                continue;
            }
            index++;
            value = previous + step - 2;
            emit = 1;
        }
    }

    private static void initTable() {
        table = new byte[]{};
        tableKey = 103;
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast lets checked exceptions pass through methods that do not declare them.
        throw (T) thrown;
    }
}
