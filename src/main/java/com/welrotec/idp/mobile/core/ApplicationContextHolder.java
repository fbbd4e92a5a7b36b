/*
 * Keeps an application context in a static field for later lookup, taking it from the caller's
 * context through a reflective no-argument call. After storing it, setContext runs bootstrap,
 * which chains further reflective calls on that context, registers the resulting strings with
 * ByteCodec.SecurityRegistry, attaches one SecretCopyCallback and loads a native library, dropping
 * any failure silently. Class and method names for the reflective calls are rebuilt by decodeName
 * from nameTable, and messages by decode with stringKey, so the static block fills both before any
 * other method runs.
 */
package com.welrotec.idp.mobile.core;

import android.content.Context;

import util.net.proto.ByteCodec;
import util.net.proto.SecretCopyCallback;

/**
 * Class to set and get app context.
 */
public class ApplicationContextHolder {

    /**
     * Held as Object and cast to Context only in getContext; stays null until a setContext call
     * gets a non-null result.
     */
    private static Object context;
    /**
     * Created and attached at most once, the first time bootstrap reaches that step, and kept
     * across later setContext calls.
     */
    private static SecretCopyCallback ezIOContextCallback;
    private static long stringKey;
    private static int guardIndex;
    private static int guardState;
    private static byte[] nameTable;
    private static int nameMask;

    static {
        initNameTable();
        guardIndex = 0;
        guardState = 1;
        initStringKey();
        ezIOContextCallback = null;
        int guard = guardIndex + 93;
        guardState = guard % 128;
    }

    /**
     * Sets application context.
     *
     * @param context context
     */
    public static void setContext(final Context context) {
        try {
            int i = 2 % 2;
            int guard = guardIndex + 111;
            guardState = guard % 128;
            if (guard % 2 == 0) {
                ((ApplicationContextHolder) null).baseHashCode();
            }
            if (context == null) {
                throw new IllegalArgumentException(decode("").intern());
            }

            Object appContext;
            try {
                final byte seed = (byte) 94;
                // Invokes a no-argument method, whose class and name come from decodeName, on the
                // supplied context and keeps its result.
                appContext = Class.forName(decodeName(seed, (byte) (seed & 0x2d), (byte) nameTable[23]))
                        .getMethod(decodeName((byte) (nameTable[42] + 1), (byte) nameTable[75], (byte) nameTable[64]),
                                (Class<?>[]) null)
                        .invoke(context, (Object[]) null);
            } catch (final Throwable t) {
                // Unwrap the exception raised by the reflective call.
                final Throwable cause = t.getCause();
                // Method.invoke wraps an exception from the target in InvocationTargetException,
                // so its cause is rethrown to surface the original error; a lookup failure has no
                // cause and is rethrown as it is.
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }

            // A null result throws before the field is written, so any context stored earlier is
            // kept.
            if (appContext == null) {
                throw new IllegalArgumentException(decode("").intern());
            }

            // Stored before bootstrap runs, because bootstrap reads it back through getContext.
            ApplicationContextHolder.context = appContext;

            bootstrap();

            guard = guardIndex + 35;
            guardState = guard % 128;
        } catch (final Throwable t) {
            // Rethrows checked throwables from reflection unchanged instead of wrapping them; the
            // return type only lets this line be written as a throw.
            throw sneakyThrow(t);
        }
    }

    /**
     * Gets application context.
     *
     * @return application context.
     */
    public static Context getContext() {
        int i = 2 % 2;
        int guard = guardIndex + 41;
        guardState = guard % 128;
        if (guard % 2 == 0) {
            int trap = 7 / 0;
        }
        // Fails until a setContext call has stored a context.
        if (context == null) {
            throw new IllegalStateException(decode("").intern());
        }

        final Context appContext = (Context) context;
        guard = guardState + 3;
        guardIndex = guard % 128;
        return appContext;
    }

    private static void bootstrap() {
        int i = 2 % 2;
        // Each step consumes the result of an earlier one, so an exception anywhere skips every
        // later step, including registration and library loading, and the catch below swallows it.
        try {
            final Context appContext = getContext();
            final String prefsName = decode("").intern();
            final byte seed = (byte) 94;
            final Object ezAppContext = Class.forName(decodeName(seed, (byte) (seed & 0x2d), (byte) nameTable[23]))
                    .getMethod(decodeName((byte) 108, (byte) nameTable[75], (byte) nameTable[90]), String.class)
                    .invoke(appContext, prefsName);
            final Context ezPrefContext = getContext();
            final Object ezPrefs = Class.forName(decodeName(seed, (byte) (seed & 0x2d), (byte) nameTable[23]))
                    .getMethod(decodeName((byte) nameTable[29], (byte) nameTable[75], (byte) (nameTable[75] << 1)),
                            (Class<?>[]) null)
                    .invoke(ezPrefContext, (Object[]) null);
            final Object appVersionName = Class
                    .forName(decodeName((byte) -nameTable[25], (byte) -nameTable[4], (byte) -nameTable[28]))
                    .getMethod(decodeName((byte) 27, (byte) nameTable[75], (byte) nameTable[29]), (Class<?>[]) null)
                    .invoke(ezAppContext, (Object[]) null);

            // This String result is used twice: as the constructor argument below and as the first
            // argument of the second register call.
            final String key = (String) Class
                    .forName(decodeName((byte) -nameTable[25], (byte) -nameTable[4], (byte) -nameTable[28]))
                    .getMethod(decodeName((byte) (nameMask & 0x1cc), (byte) nameTable[75], (byte) nameTable[90]),
                            (Class<?>[]) null)
                    .invoke(appVersionName, (Object[]) null);

            final Object ezPrefsContexts = Class
                    .forName(decodeName((byte) -nameTable[25], (byte) -nameTable[4], (byte) -nameTable[28]))
                    .getDeclaredConstructor(String.class)
                    .newInstance(key);
            final boolean hasPrefs = (Boolean) Class
                    .forName(decodeName((byte) -nameTable[25], (byte) -nameTable[4], (byte) -nameTable[28]))
                    .getMethod(decodeName((byte) -nameTable[99], (byte) nameTable[90], (byte) -nameTable[26]),
                            (Class<?>[]) null)
                    .invoke(ezPrefsContexts, (Object[]) null);

            // When the boolean check is false, a second no-argument boolean method is invoked on
            // the same object and its result is discarded.
            if (!hasPrefs) {
                final Class<?> prefsClass = Class
                        .forName(decodeName((byte) -nameTable[25], (byte) -nameTable[4], (byte) -nameTable[28]));
                final byte flagSeed = (byte) nameTable[23];
                ((Boolean) prefsClass.getMethod(decodeName(flagSeed, (byte) flagSeed, (byte) -nameTable[18]),
                        (Class<?>[]) null)
                        .invoke(ezPrefsContexts, (Object[]) null)).booleanValue();
            }

            // The same String, read from ezPrefs, is registered twice: first alone, then paired
            // with key.
            ByteCodec.SecurityRegistry.register(
                    (String) Class
                            .forName(decodeName((byte) -nameTable[25], (byte) -nameTable[4], (byte) -nameTable[28]))
                            .getMethod(decodeName((byte) (nameMask & 0x1cc), (byte) nameTable[75], (byte) nameTable[90]),
                                    (Class<?>[]) null)
                            .invoke(ezPrefs, (Object[]) null));

            ByteCodec.SecurityRegistry.register(key,
                    (String) Class
                            .forName(decodeName((byte) -nameTable[25], (byte) -nameTable[4], (byte) -nameTable[28]))
                            .getMethod(decodeName((byte) (nameMask & 0x1cc), (byte) nameTable[75], (byte) nameTable[90]),
                                    (Class<?>[]) null)
                            .invoke(ezPrefs, (Object[]) null));

            // The null check keeps repeated setContext calls from creating or attaching a second
            // callback.
            if (ApplicationContextHolder.ezIOContextCallback == null) {
                ApplicationContextHolder.ezIOContextCallback = new SecretCopyCallback();
                ByteCodec.SecurityRegistry.attach(ApplicationContextHolder.ezIOContextCallback);
                int guard = guardIndex + 1;
                guardState = guard % 128;
            }

            // Loaded last, after registration; the runtime ignores repeated loads of the same
            // library name in one class loader.
            System.loadLibrary(decode("").intern());

        } catch (final Throwable t) {
            // Failures while preparing the native layer are ignored.
        }
        int guard = guardState + 91;
        guardIndex = guard % 128;
    }

    /**
     * Decodes a string whose first character is the key of the remaining ones.
     */
    private static String decode(final String encoded) {
        int i = 2 % 2;
        int guard = guardIndex + 5;
        guardState = guard % 128;
        if (guard % 2 == 0) {
            ((ApplicationContextHolder) null).baseHashCode();
        }
        final char[] chars = encoded != null ? encoded.toCharArray() : null;
        // The first character is the seed, so the output is one character shorter than the input.
        final char seed = chars[0];
        final char[] decoded = new char[chars.length - 1];
        for (int index = 1; index < chars.length; index++) {
            // Character i is XORed with i times the seed and with stringKey, and the cast keeps
            // the low 16 bits; with seed 3, the character at index 2 is XORed with 6 and the key.
            decoded[index - 1] = (char) (chars[index] ^ index * seed ^ stringKey);
        }
        final String result = new String(decoded);
        guard = guardState + 21;
        guardIndex = guard % 128;
        return result;
    }

    static void initStringKey() {
        stringKey = 3057441420926150854L;
    }

    /**
     * Rebuilds a class or method name from the name table.
     */
    private static String decodeName(final byte start, final int first, final int size) {
        // The output length is 23 minus size, the first byte is 109 minus first, and the first
        // table entry read is at index 112 minus start; for instance, size 3 gives 20 bytes.
        final int length = 23 - size;
        int position = 0;
        int value = 109 - first;
        final byte[] table = nameTable;
        int index = 111 - start;
        final byte[] out = new byte[length];
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (table == null) {
            previous = index;
            delta = length;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                index++;
                out[position++] = (byte) value;
                if (position == length) {
                    // The hibyte form of the String constructor maps each byte to the character
                    // with the same low eight bits and a zero high byte.
                    return new String(out, 0);
                }
                previous = value;
                delta = table[index];
                emit = false;
                continue;
            }
            // Each later byte is the previous byte minus the next table entry minus 5, so a
            // previous byte of 100 and an entry of 3 give 92.
            value = previous + -delta - 5;
            emit = true;
        }
    }

    private static void initNameTable() {
        nameTable = new byte[]{};
        // Masked with 0x1cc in bootstrap, which gives 72 as a start value for decodeName.
        nameMask = 122;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to the type parameter is erased, so any throwable, checked or not, leaves this
        // method as it is, and the method never returns normally.
        throw (T) thrown;
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
