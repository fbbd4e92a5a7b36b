/*
 * Answers two fingerprint questions through an Android FingerprintManager, obtained by
 * reflectively calling a method on the application Context with a service name. The class name,
 * the method name and the service name are all built at run time by decodeString and decodeBytes
 * instead of being written as literals. The static initializer fills the shared bytes and words
 * tables, which every decode depends on. Each public method, and decodeString, also moves the
 * static phase and step counters, and their parity picks branches on the next call. isSupported
 * reports whether fingerprints are enrolled, and isRooted reports whether the sensor hardware is
 * present.
 */
package util.fingerprint2;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import com.welrotec.idp.mobile.core.ApplicationContextHolder;

import util.cipher2.BlowfishCipher;

public class FingerprintChecker extends SecurityChecks {
    /**
     * Key material for BlowfishCipher.cryptBlock; decodeString hands the cipher a fresh clone of
     * it on each call.
     */
    private static int[] words;
    // phase and step are rolling counters updated on every call
    private static int phase;
    private static int step;
    /**
     * decodeBytes walks this table. Callers also read entries 15 and 41 directly to build
     * decodeBytes arguments, so those calls depend on its exact layout.
     */
    private static byte[] bytes;
    private static int salt;

    static {
        // Runs before any method can execute, so bytes is filled before decodeBytes or the callers
        // that index it read it.
        initTables();
        phase = 0;
        step = 1;
        words = new int[]{331001949, -846436236, -973002395, -1093004224, -1304166089, 778848131, -1372899054, -1145674281,
                -1346011827, 1437097879, -1432663037, 256554291, -206266313, 1934199270, -1697023457, 2110304614,
                724435880, -773378236};
    }

    /**
     * Checks whether at least one fingerprint is enrolled
     */
    @Override
    public boolean isSupported() {
        try {
            // The parity of next picks how many characters decodeString keeps from the same
            // encrypted array. With step at its initial 1, next is 72, which is even, so 11
            // characters are requested.
            int next = step + 71;
            phase = next % 128;
            Context context = ApplicationContextHolder.getContext();
            String service;
            if (next % 2 != 0) {
                service = decodeString(new int[]{-1396095808, 1667730293, -574352494, -296167714, 153382970,
                        1422241655}, 79).intern();
            } else {
                service = decodeString(new int[]{-1396095808, 1667730293, -574352494, -296167714, 153382970,
                        1422241655}, 11).intern();
            }
            Object result;
            try {
                // Loads a decoded class name, looks up a decoded method taking one String, and
                // invokes it on the context with service. The result is cast to FingerprintManager
                // below.
                result = Class.forName(decodeBytes((byte) 37, (byte) (bytes[41] + 1), (byte) bytes[15]))
                        .getMethod(decodeBytes((byte) 15, (byte) bytes[15], (byte) -bytes[41]), String.class)
                        .invoke(context, service);
            } catch (Throwable e) {
                // Reflection wraps the target's own failure as the cause of
                // InvocationTargetException. Unwrapping it rethrows that original exception
                // instead of the wrapper.
                if (e.getCause() != null) {
                    throw e.getCause();
                } else {
                    throw e;
                }
            }
            FingerprintManager fm = (FingerprintManager) result;
            // A missing manager is answered with false instead of an exception.
            if (fm == null) {
                step = (phase + 11) % 128;
                return false;
            }
            step = (phase + 27) % 128;
            // The answer is enrollment state only, so present hardware with nothing enrolled gives
            // false.
            boolean hasEnrolledFingerprints = fm.hasEnrolledFingerprints();
            step = (phase + 7) % 128;
            return hasEnrolledFingerprints;
        } catch (Throwable t) {
            // sneakyThrow lets a checked Throwable leave a method that declares none.
            throw sneakyThrow(t);
        }
    }

    /**
     * Checks whether fingerprint hardware is present
     */
    @Override
    public boolean isRooted() {
        try {
            int next = step + 53;
            phase = next % 128;
            Context context = ApplicationContextHolder.getContext();
            String service = decodeString(new int[]{-1396095808, 1667730293, -574352494, -296167714, 153382970,
                    1422241655}, 11).intern();
            Object result;
            try {
                result = Class.forName(decodeBytes((byte) 37, (byte) (bytes[41] + 1), (byte) bytes[15]))
                        .getMethod(decodeBytes((byte) 15, (byte) bytes[15], (byte) -bytes[41]), String.class)
                        .invoke(context, service);
            } catch (Throwable e) {
                if (e.getCause() != null) {
                    throw e.getCause();
                } else {
                    throw e;
                }
            }
            FingerprintManager fm = (FingerprintManager) result;
            if (fm == null) {
                int counter = phase + 49;
                step = counter % 128;
                // Only an odd counter returns at once. An even counter first invokes a decoded
                // no-argument method through Object.class with a null receiver, and anything it
                // throws propagates.
                if (counter % 2 != 0) {
                    return false;
                }
                byte start = (byte) (bytes[41] + 1);
                try {
                    ((Integer) Object.class.getMethod(decodeBytes(start, (byte) (start | 0xf), (byte) (bytes[41] + 1)),
                            (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
                } catch (Throwable e) {
                    if (e.getCause() != null) {
                        throw e.getCause();
                    } else {
                        throw e;
                    }
                }
                return false;
            }
            int counter = phase + 3;
            step = counter % 128;
            // The answer comes from isHardwareDetected, so it is independent of whether any
            // fingerprint is enrolled.
            boolean hardwareDetected = fm.isHardwareDetected();
            if (counter % 2 == 0) {
                byte start = (byte) (bytes[41] + 1);
                try {
                    ((Integer) Object.class.getMethod(decodeBytes(start, (byte) (start | 0xf), (byte) (bytes[41] + 1)),
                            (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
                } catch (Throwable e) {
                    if (e.getCause() != null) {
                        throw e.getCause();
                    } else {
                        throw e;
                    }
                }
            }
            return hardwareDetected;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Decrypts ints two at a time as 64-bit blocks of four chars and returns the first length
     * chars. The parity of counter decides the output size and the first index. In the even case,
     * six ints give three blocks and twelve chars, and a length of 11 keeps the first eleven.
     */
    private static String decodeString(int[] encrypted, int length) {
        int counter = step + 81;
        phase = counter % 128;
        char[] inputArray = new char[4];
        char[] out;
        int[] k = words.clone();
        int i;
        if (counter % 2 != 0) {
            out = new char[encrypted.length / 1];
            i = 1;
        } else {
            out = new char[encrypted.length << 1];
            i = 0;
        }
        while (i < encrypted.length) {
            // Each int yields two chars: the top 16 bits through >> 16 and a narrowing cast, and
            // the bottom 16 bits through the cast alone.
            inputArray[0] = (char) (encrypted[i] >> 16);
            inputArray[1] = (char) encrypted[i];
            inputArray[2] = (char) (encrypted[i + 1] >> 16);
            inputArray[3] = (char) encrypted[i + 1];
            BlowfishCipher.cryptBlock(inputArray, k, false);
            // Int index i maps to char index 2i, so the block that starts at int 2 fills chars 4
            // to 7.
            out[i << 1] = inputArray[0];
            out[(i << 1) + 1] = inputArray[1];
            out[(i << 1) + 2] = inputArray[2];
            out[(i << 1) + 3] = inputArray[3];
            i += 2;
            step = (phase + 115) % 128;
        }
        // A length larger than out makes this String constructor throw
        // StringIndexOutOfBoundsException.
        return new String(out, 0, length);
    }

    /**
     * Produces 23 - size bytes. The first byte is 104 - seed, and each later byte is the previous
     * one minus the next table entry minus 8. For example, a previous byte of 100 and a table
     * entry of 2 give 90. Reading starts at table index 41 - start because index is incremented
     * before each read.
     */
    private static String decodeBytes(byte start, int size, int seed) {
        int length = 23 - size;
        byte[] table = bytes;
        int current = 104 - seed;
        int index = 40 - start;
        int pos = 0;
        byte[] out = new byte[length];
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (table == null) {
            previous = length;
            delta = current;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                index++;
                out[pos++] = (byte) current;
                if (pos == length) {
                    // This String(byte[], int hibyte) constructor sets each char's high byte to 0,
                    // so each byte b becomes char b & 0xFF.
                    return new String(out, 0);
                }
                previous = current;
                delta = table[index];
                emit = false;
                continue;
            }
            current = previous + -delta - 8;
            emit = true;
        }
    }

    private static void initTables() {
        bytes = new byte[]{112, -108, 66, 107, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62, -29, -52,
                -7, -14, 7, -27, -4, -6, -23, 25, -46, -2, -9, 7, -16, 18, -26, -21, -12, 5, -2, -10, -1, -26, 3, 29,
                -52, 3, -9};
        salt = 186;
    }

    /**
     * The cast to T is erased, so the original Throwable is thrown unchanged. The declared
     * RuntimeException return type lets callers write throw sneakyThrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
