/*
 * Supplies a byte source whose bytes are a string read from the Android application context,
 * encoded in the platform default charset. A class name and a no-argument method name are rebuilt
 * from a static byte table. The method is found by reflection and invoked on the context. Any
 * failure is unwrapped to its cause and thrown without being declared.
 */
package util.device;

import android.content.Context;

import util.licensing.sdk.storage.BytesProvider;
import com.welrotec.idp.mobile.core.ApplicationContextHolder;

public final class ContextInfoProvider implements BytesProvider {
    private static ContextInfoProvider INSTANCE;
    private static byte[] ObfuscateString;
    private static int ObfuscateInt;

    static {
        initTable();
    }

    /**
     * Synchronized, so concurrent first callers all get the one lazily created instance.
     */
    public static synchronized ContextInfoProvider getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ContextInfoProvider();
        }

        return INSTANCE;
    }

    @Override
    public byte[] getBytes() {
        return fetchContextBytes();
    }

    private byte[] fetchContextBytes() {
        try {
            Context ctx = ApplicationContextHolder.getContext();
            String result = null;

            // Class and method names are decoded from the table, the method is invoked on the context
            try {
                result = (String) Class.forName(decodeString(ObfuscateString[38], (byte) (ObfuscateString[38] + 1), ObfuscateString[38])).getMethod(decodeString((byte) (ObfuscateString[8] - 1), ObfuscateString[38], (byte) (ObfuscateString[38] + 1)),
                        null).invoke(ctx, null);
            } catch (Throwable e) {
                // Reflection wraps failures of the invoked method, so the cause is thrown when
                // there is one and the wrapper otherwise.
                Throwable cause = e != null ? e.getCause() : e;

                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

            return result.getBytes();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Decodes a string from the encoded table.
     */
    private static String decodeString(byte seed, int offsetKey, int lengthKey) {
        // Output has 23 - 9 * lengthKey bytes. Each byte after the first adds table[index] - 8,
        // with index starting at 25 - 22 * offsetKey and advancing before each read. The
        // class-name call reads entries 4 to 25 and the method-name call reads entries 26 to 38.
        int value = 6 * seed + 97;
        byte[] table = ObfuscateString;
        int index = 25 - 22 * offsetKey;
        int last = 23 - 9 * lengthKey;
        int pos = 0;
        byte[] out = new byte[last];
        last--;
        if (table == null) {
            value = index + last - 8;
        }

        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                // This constructor turns each byte into a char whose high byte is zero.
                return new String(out, 0);
            }
            pos++;
            value = value + table[index] - 8;
        }
    }

    private static void initTable() {
        ObfuscateString = new byte[]{58, -78, -82, 89, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52, 7, 14, -7,
                27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0};
        ObfuscateInt = 246;
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so a checked throwable escapes undeclared. The return type lets
        // callers write throw rethrow(e).
        throw (T) thrown;
    }
}
