/*
 * Overwrites caller-supplied buffers in place with bytes from RandomSource. When RandomSource
 * throws a CodedException, a reflective call fetches the exception's message, using a method name
 * built by decryptString from keyTable. The failure is then reported as an
 * OperationFailedException with that message and the original code.
 */
package util.net.proto;

import util.crypto4.RandomSource;
import util.net.proto.error.OperationFailedException;
import util.net.proto.sink.ByteSink;

final class SecureByteWriter implements ByteSink {

    private static byte[] keyTable;
    private static int keyTableLength;

    static {
        initKeyTable();
    }

    @Override
    public void fill(byte[] bytes) throws OperationFailedException {
        if (bytes == null || bytes.length == 0) {
            return;
        }
        try {
            byte[] random = new RandomSource().randomBytes(bytes.length);
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = random[i];
            }
        } catch (CodedException e) {
            String message;
            try {
                // The accessor name is stored encoded and resolved by reflection.
                message = (String) CodedException.class.getMethod(
                        decryptString((byte) 0, (short) 0, (byte) 0),
                        (Class<?>[]) null).invoke(e, (Object[]) null);
            } catch (Throwable thr) {
                // Reflection wraps errors thrown by the invoked method, so the cause is rethrown
                // when present; otherwise the reflection failure itself propagates.
                Throwable cause = thr.getCause();
                if (cause != null) {
                    throw rethrow(cause);
                }
                throw rethrow(thr);
            }
            throw new OperationFailedException(message, e.getCode());
        }
    }

    /**
     * Builds a string one byte at a time, starting from 103 - 2 * valueSeed. Each later byte is
     * the previous byte minus the key-table byte at the current key index, minus 7, and the key
     * index then advances. There are 10 - 3 * lengthSeed bytes, so the zero arguments passed by
     * fill give 10.
     */
    private static String decryptString(byte lengthSeed, short valueSeed, byte offsetSeed) {
        final byte[] table = keyTable;
        final int length = 10 - 3 * lengthSeed;
        int keyIndex = 4 - 4 * offsetSeed;
        int current = 103 - 2 * valueSeed;
        final byte[] chars = new byte[length];
        final int lastIndex = length - 1;
        int index = 0;
        int prevKey = 0;
        int prev = 0;
        int step;
        if (table == null) {
            prev = lastIndex;
            prevKey = keyIndex;
            step = 0;
        } else {
            step = 1;
        }
        while (true) {
            if (step == 0) {
                keyIndex = keyIndex + 1;
                current = prev - prevKey - 7;
                step = 1;
                continue;
            }
            chars[index] = (byte) current;
            if (index == lastIndex) {
                break;
            }
            prev = current;
            prevKey = table[keyIndex];
            index = index + 1;
            step = 0;
        }
        // Each byte becomes one char whose high byte is zero, so values map to chars 0 to 255.
        return new String(chars, 0);
    }

    private static void initKeyTable() {
        keyTable = new byte[]{};
        keyTableLength = 231;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
