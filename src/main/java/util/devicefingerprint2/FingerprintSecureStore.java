/*
 * Turns a stored or newly built Header into bytes for readSecret, then clears that header. If a
 * cached store header exists it is used; otherwise a Header is built from the inherited name
 * field, and also from versionT when deleteAfterRead is set. DeviceFingerprintException is turned
 * into FingerprintException, and every other throwable leaves unchecked through rethrow. Two
 * static counters shared by all instances move on each call, and their parity picks between paths.
 * The helper strings come from static byte tables that are set up before any call.
 */
package util.devicefingerprint2;

import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintSource;
import com.welrotec.idp.mobile.securestorage.IdpSecureStorageException;

import util.device2.FingerprintException;
import util.sdk.storage.common.Header;

public class FingerprintSecureStore extends LoadException {
    /**
     * Cached header. When it is non-null, readSecret serializes it instead of building a new one,
     * and then clears this same object.
     */
    protected Header store = null;

    /**
     * The counters are static, so every instance shares them. Each update is a non-negative sum
     * taken modulo 128, which keeps both values in 0..127.
     */
    private static int flagState;
    private static int flagNext;
    private static byte[] dataTable;
    private static int dataTableSize;
    private static byte[] fallbackTable;
    private static int fallbackTableSize;

    static {
        // Both tables are filled before the counters are seeded, so the decoders never run on
        // unset tables.
        initFallbackTable();
        initDataTable();
        flagState = 0;
        flagNext = 1;
    }

    FingerprintSecureStore(final String name, final DeviceFingerprintSource deviceFingerprintSourceT) throws IdpSecureStorageException {
        super(name, deviceFingerprintSourceT);
    }

    @Override
    protected byte[] readSecret(final boolean deleteAfterRead, final int versionT) {
        try {
            Header c = null;
            byte[] res;
            try {
                try {
                    // On the first call flagState is 0, so mix is 33 and flagNext becomes 33.
                    // Because 33 is odd, store is read directly.
                    int mix = flagState + 33;
                    flagNext = mix % 128;
                    boolean hasStore;
                    if (mix % 2 == 0) {
                        Header current = store;
                        ((Integer) invokeNoArgs(Object.class, decodeText((byte) 0, (byte) 0, (byte) 0), null)).intValue();
                        hasStore = current != null;
                    } else {
                        hasStore = store != null;
                    }

                    if (hasStore) {
                        c = store;
                        flagNext = (flagState + 111) % 128;
                    } else {
                        int next = flagNext + 125;
                        flagState = next % 128;
                        if (next % 2 != 0) {
                            // deliberate trap: always throws ArithmeticException
                            int trap = 22 / 0;
                        }
                        // When deleteAfterRead is set, the three-argument Header constructor is
                        // used with true and versionT. Otherwise only the name is passed.
                        if (deleteAfterRead) {
                            c = new Header(name, true, versionT);
                            flagNext = (flagState + 113) % 128;
                        } else {
                            c = new Header(name);
                            flagNext = (flagState + 29) % 128;
                        }
                    }

                    // toBytes runs before any clear, so the result is built from a header that has
                    // not been cleared yet.
                    res = c.toBytes();
                } catch (final DeviceFingerprintException ex) {
                    // The message comes from a no-argument method looked up reflectively on the
                    // caught exception. The numeric code is kept through getCode.
                    String message = (String) invokeNoArgs(DeviceFingerprintException.class,
                            decodeLookupName((byte) 0, (byte) 0, (byte) 0), ex);
                    throw new FingerprintException(ex.getCode(), message, ex);
                }
            } catch (final Throwable t) {
                // only the failure path releases the header here; the normal path clears it below
                if (c != null) {
                    c.clear();
                    flagState = (flagNext + 79) % 128;
                }
                throw t;
            }

            // The success path clears the header only after res is assigned.
            if (c != null) {
                int mix = flagState + 41;
                flagNext = mix % 128;
                c.clear();
                if (mix % 2 == 0) {
                    ((Integer) invokeNoArgs(Object.class, decodeText((byte) 0, (byte) 0, (byte) 0), null)).intValue();
                }
                flagState = (flagNext + 19) % 128;
            }
            flagState = (flagNext + 95) % 128;
            return res;
        } catch (final Throwable undeclared) {
            // Lets checked throwables escape even though readSecret declares none.
            throw rethrow(undeclared);
        }
    }

    /**
     * Calls a no-argument method looked up by name and rethrows the cause of any failure.
     */
    private static Object invokeNoArgs(final Class<?> owner, final String methodName, final Object target) throws Throwable {
        try {
            // Null parameter types and arguments select and call a no-argument method. invoke
            // wraps failures from the target in InvocationTargetException, and its cause is
            // unwrapped below.
            return owner.getMethod(methodName, (Class<?>[]) null).invoke(target, (Object[]) null);
        } catch (final Throwable t) {
            Throwable cause = t.getCause();
            if (cause != null) {
                throw cause;
            }
            throw t;
        }
    }

    /**
     * Fills a buffer of 3*length+8 bytes, which is 8 bytes when length is 0. The first byte is
     * 104+3*offset, and each later byte is the previous byte plus a dataTable entry plus 3.
     * String(buf, 0) turns each byte into one char with a zero high byte.
     */
    private static String decodeText(final int length, final byte key, final int offset) {
        int index = 0;
        byte[] data = dataTable;
        int position = 4 - 2 * key;
        int value = 3 * offset;
        value += 104;
        int size = 3 * length;
        size += 8;
        byte[] buf = new byte[size];
        size--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (data == null) {
            previous = size;
            delta = position;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                buf[index] = (byte) value;
                if (index == size) {
                    return new String(buf, 0);
                }
                previous = value;
                index++;
                delta = data[position];
                emit = false;
                continue;
            }
            position++;
            value = previous + delta + 3;
            emit = true;
        }
    }

    private static void initDataTable() {
        dataTable = new byte[]{};
        dataTableSize = 189;
    }

    /**
     * Same scheme over fallbackTable, with 4*length+10 bytes. The first byte is 103+4*key, and
     * each later byte is the previous byte plus a table entry minus 7. The index and table
     * position both advance before each write.
     */
    private static String decodeLookupName(final short length, final int key, final int offset) {
        int size = 4 * length;
        size += 10;
        int index = -1;
        int position = 3 - 4 * offset;
        byte[] data = fallbackTable;
        int value = 4 * key;
        value += 103;
        byte[] buf = new byte[size];
        size--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (data == null) {
            previous = size;
            delta = value;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                index++;
                position++;
                buf[index] = (byte) value;
                if (index == size) {
                    return new String(buf, 0);
                }
                previous = value;
                delta = data[position];
                emit = false;
                continue;
            }
            value = previous + delta - 7;
            emit = true;
        }
    }

    private static void initFallbackTable() {
        fallbackTable = new byte[]{};
        fallbackTableSize = 218;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The unchecked cast to T is erased, so any Throwable is thrown without being declared.
        // The RuntimeException return type lets callers write throw rethrow(x).
        throw (T) thrown;
    }
}
