/*
 * Supplies device-specific bytes to the licensing storage layer through ByteSupplier.
 * getDeviceIdBytes calls copyIdentifierBytes, which calls buildIdentifier. On API 23 and above,
 * buildIdentifier first runs a reflectively invoked check and stops with a SecurityException if it
 * fails. It then joins a string read from a system service with a Settings.Secure value, and
 * copyIdentifierBytes copies that string's bytes into a new array. Class names, method names and
 * literals are produced at runtime by three static decoders reading tables that the static
 * initializer fills, and checked failures leave as unchecked throws through sneakyThrow.
 */
package util.device;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.welrotec.idp.mobile.core.ApplicationContextHolder;
import util.licensing.sdk.storage.ByteSupplier;

public final class DeviceId implements ByteSupplier
{
    /**
     * Created lazily by getInstance; the class keeps no per-instance state, so the singleton only
     * avoids repeated allocation.
     */
    private static DeviceId instance;
    private static final byte[] byteTable;
    private static int memberSeed;
    private static char[] charTable;
    private static long charKey;
    private static byte[] secondaryTable;

    static {
        // All four tables and both seeds are assigned here, before any instance exists, and the
        // decoders are only reached from instance methods.
        initSecondaryTable();
        initCharTable();
        byteTable = new byte[]{};
        memberSeed = 235;
    }

    private DeviceId() {
        super();
    }

    /**
     * Synchronized so that two threads making the first call together still share one instance.
     */
    public static synchronized DeviceId getInstance() {
        if (DeviceId.instance == null) {
            DeviceId.instance = new DeviceId();
        }
        return DeviceId.instance;
    }

    // Copies the identifier bytes through a reflectively resolved routine.
    private byte[] copyIdentifierBytes() {
        try {
            final byte[] bytes = this.buildIdentifier().getBytes();
            final byte[] copy = new byte[bytes.length];
            try {
                // Filled in the order of the parameter types (Object, int, Object, int, int):
                // source array, offset 0, destination array, offset 0, full length. The null
                // receiver makes it a static call.
                Object[] args = new Object[5];
                args[4] = bytes.length;
                args[3] = 0;
                args[2] = copy;
                args[1] = 0;
                args[0] = bytes;
                byte first = byteTable[89];
                Class.forName(decodeString((byte) (first - 1), (byte) byteTable[30], (byte) byteTable[18]))
                        .getMethod(decodeString((byte) 31, (byte) 82, (byte) byteTable[30]), Object.class, int.class, Object.class,
                        int.class, int.class).invoke(null, args);
            }
            catch (Throwable failure) {
                // Reflection wraps a target's exception, so a no-argument Throwable method, found
                // by a decoded name, is called on the failure. A non-null result is rethrown in
                // place of the wrapper.
                Throwable inner;
                try {
                    byte b = (byte) secondaryTable[13];
                    inner = (Throwable) Throwable.class.getMethod(decodeSecondaryString(b, (byte) (b | 8), (byte) 0), (Class<?>[]) null)
                            .invoke(failure, (Object[]) null);
                }
                catch (Throwable lookupFailure) {
                    // If that reflective lookup itself fails, its own cause is preferred, falling
                    // back to the lookup failure.
                    Throwable cause = lookupFailure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw lookupFailure;
                }
                if (inner != null) {
                    throw inner;
                }
                throw failure;
            }
            return copy;
        }
        catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only tells the compiler that this path
            // ends.
            throw sneakyThrow(thrown);
        }
    }

    // Builds the identifier from a system service value and a secure setting.
    private String buildIdentifier() {
        try {
            final Context context = ApplicationContextHolder.getContext();
            // Below API 23 the check is skipped and the values are read directly.
            if (Build.VERSION.SDK_INT >= 23) {
                String permission = decodeCharString('\u7d6f', 0, 35).intern();
                int result;
                try {
                    Object[] args = new Object[2];
                    args[1] = permission;
                    args[0] = context;
                    Class<?> checker = Class.forName(decodeString((byte) byteTable[30], (byte) byteTable[21], (byte) byteTable[30]));
                    String methodName = decodeString((byte) byteTable[121], (byte) byteTable[37], (byte) byteTable[16]);
                    Class<?>[] parameterTypes = new Class<?>[2];
                    parameterTypes[0] = Class.forName(decodeSecondaryString((byte) -secondaryTable[2], (byte) 0, (byte) 1));
                    parameterTypes[1] = String.class;
                    result = ((Integer) checker.getMethod(methodName, parameterTypes).invoke(null, args)).intValue();
                }
                catch (Throwable failure) {
                    Throwable inner;
                    try {
                        byte b = (byte) secondaryTable[13];
                        inner = (Throwable) Throwable.class.getMethod(decodeSecondaryString(b, (byte) (b | 8), (byte) 0), (Class<?>[]) null)
                                .invoke(failure, (Object[]) null);
                    }
                    catch (Throwable lookupFailure) {
                        Throwable cause = lookupFailure.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw lookupFailure;
                    }
                    if (inner != null) {
                        throw inner;
                    }
                    throw failure;
                }
                // Any non-zero result stops here with a decoded message, so on API 23+ no value is
                // read unless the check returns 0.
                if (result != 0) {
                    throw new SecurityException(decodeCharString('\u8764', 35, 64).intern());
                }
            }
            String serviceName = decodeCharString('\u0de7', 99, 5).intern();
            Object service;
            try {
                Object[] args = {serviceName};
                service = Class.forName(decodeSecondaryString((byte) -secondaryTable[2], (byte) 0, (byte) 1))
                        .getMethod(decodeSecondaryString((byte) secondaryTable[6], (byte) secondaryTable[13], (byte) 0), String.class)
                        .invoke(context, args);
            }
            catch (Throwable failure) {
                // Only the direct cause is unwrapped here, without the method lookup used by the
                // other handlers.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            String identifier;
            try {
                Class<?> serviceClass = Class.forName(decodeString((byte) byteTable[58], (byte) (byteTable[1] - 1), (byte) byteTable[30]));
                identifier = (String) serviceClass.getMethod(
                        decodeString((byte) (byteTable[85] + 1), (byte) (memberSeed & 0x15c), (byte) byteTable[58]),
                        (Class<?>[]) null).invoke(service, (Object[]) null);
            }
            catch (Throwable failure) {
                Throwable inner;
                try {
                    byte b = (byte) secondaryTable[13];
                    inner = (Throwable) Throwable.class.getMethod(decodeSecondaryString(b, (byte) (b | 8), (byte) 0), (Class<?>[]) null)
                            .invoke(failure, (Object[]) null);
                }
                catch (Throwable lookupFailure) {
                    Throwable cause = lookupFailure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw lookupFailure;
                }
                if (inner != null) {
                    throw inner;
                }
                throw failure;
            }
            // Without this, string concatenation would insert the text "null" for a missing
            // service value.
            if (identifier == null) {
                identifier = "";
            }
            ContentResolver resolver;
            try {
                Class<?> contextClass = Class.forName(decodeSecondaryString((byte) -secondaryTable[2], (byte) 0, (byte) 1));
                byte b2 = (byte) secondaryTable[7];
                resolver = (ContentResolver) contextClass.getMethod(decodeSecondaryString((byte) 0, b2, (byte) (b2 - 5)), (Class<?>[]) null)
                        .invoke(context, (Object[]) null);
            }
            catch (Throwable failure) {
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            String secureValue = Settings.Secure.getString(resolver, decodeCharString('\0', 104, 10).intern());
            // Service value first, secure value second; for example "ab" and "12" give "ab12".
            return identifier + secureValue;
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public byte[] getDeviceIdBytes() {
        // A new array is built on each call, and the identifier is read again from the system each
        // time.
        return this.copyIdentifierBytes();
    }

    // Decodes a string from the byte table, each value derived from the previous one.
    private static String decodeString(final short n, final byte b, final int n2) {
        // Output length is 40 - n, so n must be below 40. The first byte is n2 + 97, and each
        // later byte is the previous byte plus table[b + 4 + k] minus 1 for k = 0, 1, 2 and so on.
        int index = b + 4;
        int value = n2 + 97;
        final byte[] table = byteTable;
        final byte[] array = new byte[40 - n];
        final int last = 40 - n - 1;
        int pos = -1;
        int previous = 0;
        int delta = 0;
        boolean emit = table != null;
        // With no table, the first emitted value becomes index + value - 1 instead of value.
        if (!emit) {
            previous = index;
            delta = value;
        }
        while (true) {
            if (emit) {
                pos++;
                array[pos] = (byte) value;
                if (pos == last) {
                    // The high-byte constructor with 0 maps each byte to a char from 0 to 255.
                    return new String(array, 0);
                }
                previous = value;
                delta = table[index];
            }
            index++;
            value = previous + delta - 1;
            emit = true;
        }
    }

    // Decodes a string from the char table using the long key.
    private static String decodeCharString(final char c, final int n, final int n2) {
        final char[] array = new char[n2];
        for (int i = 0; i < n2; i++) {
            // i * charKey is computed as a long and XORed with the table char and c, then cut to
            // its low 16 bits. Callers take consecutive slices of the table: 0–34, 35–98, 99–103
            // and 104–113.
            array[i] = (char) (int) (charTable[n + i] ^ i * charKey ^ c);
        }
        return new String(array);
    }

    static void initCharTable() {
        charTable = new char[]{};
        // Because of the char cast, only the low 16 bits of each i * charKey affect the output.
        charKey = -7787817789084929590L;
    }

    // Decodes a string from the secondary table, each value derived from the previous one.
    private static String decodeSecondaryString(final short n, final int n2, final byte b) {
        // Output length is 23 - n2, and the first byte is 103 - 6 * b; b = 1 gives 97. Later bytes
        // add table[48 - n + k] and subtract 8, because index is advanced before each read.
        int index = 47 - n;
        int value = 103 - 6 * b;
        final int length = 23 - n2;
        int pos = 0;
        final byte[] table = secondaryTable;
        final byte[] array = new byte[length];
        int previous = 0;
        int delta = 0;
        boolean emit = table != null;
        if (!emit) {
            previous = index;
            delta = value;
        }
        while (true) {
            if (emit) {
                array[pos] = (byte) value;
                if (++pos == length) {
                    return new String(array, 0);
                }
                index++;
                previous = value;
                delta = table[index];
            }
            // Subtracts 8 where decodeString subtracts 1, so the two decoders read their tables in
            // different ways.
            value = previous + delta - 8;
            emit = true;
        }
    }

    private static void initSecondaryTable() {
        secondaryTable = new byte[]{};
    }

    /**
     * T is inferred as RuntimeException at each call site, so the compiler accepts the throw. The
     * erased cast leaves the original Throwable unchanged.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
