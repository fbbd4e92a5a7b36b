/*
 * Reads a string value from a TelephonyManager by reflection. It builds a class name and three
 * method names from a static byte table, calls each getter on the held manager in turn, and
 * returns the first non-null result. A null manager gives null without any lookup. Any failure in
 * a lookup or call is rethrown unchecked, so a later getter is not tried after an exception.
 */
package util.check;

import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class TelephonyReader {

    private TelephonyManager manager;

    public TelephonyReader(TelephonyManager manager) {
        this.manager = manager;
    }

    public String readValue() {

        String result = null;

        if (null != manager) {

            // each getter is tried in turn until one returns a value
            try {
                //noinspection JavaReflectionMemberAccess
                Class<?> cls = Class.forName(decodeString((byte) (encodedBytes[7] + 1), (byte) 33, (byte) encodedBytes[4]));
                byte val = (byte) encodedBytes[17];
                Method method = cls.getMethod(decodeString(val, (byte) 43, (byte) encodedBytes[34]));
                result = (String) method.invoke(manager);

            } catch (Throwable e) {
                // When a cause is present, such as the getter's own exception wrapped in the
                // InvocationTargetException from invoke, that cause is rethrown in place of the
                // wrapper.
                Throwable cause = e.getCause();
                if (cause != null) { throw rethrow(cause);}
                throw rethrow(e);
            }

            if (null != result) { return result; }

            try {
                //noinspection JavaReflectionMemberAccess
                Class<?> cls = Class.forName(decodeString((byte) (encodedBytes[7] + 1), (byte) 33, (byte) encodedBytes[4]));
                byte val = (byte) encodedBytes[4];
                Method method = cls.getMethod(decodeString(val, (byte) val, (byte) encodedBytes[34]));
                result = (String) method.invoke(manager);

            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) { throw rethrow(cause);}
                throw rethrow(e);
            }

            if (null != result) { return result; }

            try {
                //noinspection JavaReflectionMemberAccess
                Class<?> cls = Class.forName(decodeString((byte) (encodedBytes[7] + 1), (byte) 33, (byte) encodedBytes[4]));
                byte val = (byte) encodedBytes[4];
                Method method = cls.getMethod(decodeString(val, (byte) (val | 49), (byte) encodedBytes[34]));
                result = (String) method.invoke(manager);

            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) { throw rethrow(cause);}
                throw rethrow(e);
            }
        }
        // Holds the third getter's result, which may still be null, or null when manager is null.
        return result;
    }

    /**
     * Builds a string of lengthBase + 7 bytes. The first byte is 6 * seed + 97, and each later
     * byte adds table[index] - 2 to the running value, where index starts at 53 - offset and rises
     * by one per byte. Only the low eight bits of each value are stored.
     */
    private static String decodeString(byte lengthBase, int offset, byte seed) {
        byte[] table = encodedBytes;
        int last = lengthBase + 7 - 1;
        int index = 52 - offset;
        int value = 6 * seed + 97;
        byte[] bytes = new byte[lengthBase + 7];
        int pos = 0;
        while (true) {
            index++;
            bytes[pos] = (byte) value;
            if (pos++ == last) {
                // The hibyte constructor sets each char's high byte to 0, so every byte becomes
                // one char from 0 to 255.
                return new String(bytes, 0);
            }
            value = value + table[index] - 2;
        }
    }

    private static void initEncodedBytes() {

        encodedBytes = new byte[]{
                81, -57, 118, -86, 0, 17, -37, 26, 6, -3, 0, 17, -46, 35, 19, -11, -4, 4, -26, 29, 15, -8, 16,
                -1, -4, -3, -52, 72, -13, 9, -5, 13, -6, 9, 1, 13, -73, 40, 19, 9, -5, 13, -6, 9, 1, 13, -42, 22,
                15, -11, 8, 0, 15, 0, 17, -41, 38, -6, 6
        };

        tableSize = 56;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable leaves unchanged; the RuntimeException return
        // type only lets callers write throw.
        throw (T) thrown;
    }

    private static byte[] encodedBytes;
    private static int tableSize;

    static {
        // Fills the table when the class is initialized, before any decodeString call can read it.
        initEncodedBytes();
    }
}
