/*
 * Reports whether the device can use biometric authentication, as an int status. On API 29 and
 * above it gets a BiometricManager through a reflective call on the application context and
 * returns canAuthenticate(). On API 28 it gets a FingerprintManager the same way and checks
 * hardware and enrolled fingerprints. Class, method and service names are built at run time by two
 * static decoders over tables filled in the static initializer.
 */
package util.biometric;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.welrotec.idp.mobile.core.ApplicationContextHolder;

public class BiometricChecker {
    /**
     * Added to the index passed to decodeString to give a table position; the callers' negative
     * indexes cancel it, giving positions 0 and 8.
     */
    private static int indexOffset;
    /**
     * Added to the length passed to decodeString to give the character count, so a length of -86
     * yields 9 characters and -84 yields 11.
     */
    private static int keyShift;
    /**
     * Added to the base argument of decodeString to form the first character of the result.
     */
    private static int charBase;
    private static byte[] byteTable;
    private static short[] shortTable;
    /**
     * Mod-128 counters shared by every call; each update adds an odd constant to the other
     * counter, which keeps stateA even and stateB odd.
     */
    private static int stateA;
    private static int stateB;
    /**
     * Delta bytes read by decodeName.
     */
    private static byte[] stringTable;
    private static int seedValue;

    static {
        // Runs before the other assignments, so stringTable exists before any decodeName call.
        initStringTables();
        stateA = 0;
        stateB = 1;
        byteTable = new byte[]{-6, -9, -2, 15, -8, -2, 6, 7, 6, 5, -9, 2, -2, 13, -2, -7, 5, 3, 0, 0};
        charBase = 809864912;
        keyShift = 95;
        indexOffset = 895452543;
    }

    /**
     * Returns canAuthenticate() on API 29 and above, 0 or 11 from the fingerprint checks on API
     * 28, and otherwise 12; any exception, checked or not, propagates unchanged through rethrow.
     */
    public int getBiometricStatus() {
        try {
            // stateA stays even and stateB stays odd, so the first branch is the one taken
            int mixed = stateA + 53;
            stateB = mixed % 128;
            int status;
            boolean useBiometricManager;
            if (mixed % 2 != 0) {
                status = 12;
                useBiometricManager = Build.VERSION.SDK_INT >= 29;
            } else {
                status = 7;
                useBiometricManager = Build.VERSION.SDK_INT >= 53;
            }

            if (useBiometricManager) {
                stateB = (stateA + 75) % 128;
                Context context = ApplicationContextHolder.getContext();
                // Nine characters, built from the deltas at byteTable positions 7 down to 0, then
                // interned.
                String serviceName = decodeString(-895452543, (short) 0, -809864814, -86, (byte) 0).intern();
                Object result;
                // Resolves a class and a one-String method by decoded names and invokes that
                // method on the context; an object of another type fails the cast below with
                // ClassCastException.
                try {
                    Object[] arguments = {serviceName};
                    byte first = (byte) 0;
                    byte second = (byte) (first + 1);
                    Class targetClass = Class.forName(decodeName(first, second, (byte) (second - 1)));
                    // stringTable[5] is 2, so this becomes decodeName(1, 0, 1): a 16-byte name
                    // built from the deltas at stringTable 26 to 40.
                    byte third = (byte) (stringTable[5] - 1);
                    byte fourth = (byte) (third - 1);
                    result = targetClass.getMethod(decodeName(third, fourth, (byte) (fourth + 1)), String.class).invoke(context, arguments);
                } catch (Throwable error) {
                    // Reflection wraps exceptions thrown by the invoked method, so the cause, when
                    // present, is rethrown to surface the original failure.
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
                BiometricManager manager = (BiometricManager) result;
                // A null manager keeps the default status of 12.
                if (manager == null) {
                    stateA = (stateB + 117) % 128;
                } else {
                    status = manager.canAuthenticate();
                    stateB = (stateA + 39) % 128;
                }
            } else if (Build.VERSION.SDK_INT >= 28) {
                stateB = (stateA + 71) % 128;
                Context context = ApplicationContextHolder.getContext();
                // Eleven characters, built from the deltas at byteTable positions 17 down to 8.
                String serviceName = decodeString(-895452535, (short) 0, -809864810, -84, (byte) 0).intern();
                Object result;
                try {
                    Object[] arguments = {serviceName};
                    byte first = (byte) 0;
                    byte second = (byte) (first + 1);
                    Class targetClass = Class.forName(decodeName(first, second, (byte) (second - 1)));
                    byte third = (byte) (stringTable[5] - 1);
                    byte fourth = (byte) (third - 1);
                    result = targetClass.getMethod(decodeName(third, fourth, (byte) (fourth + 1)), String.class).invoke(context, arguments);
                } catch (Throwable error) {
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
                FingerprintManager manager = (FingerprintManager) result;
                if (manager != null) {
                    stateA = (stateB + 69) % 128;
                    // Without hardware the status stays 12; with hardware, enrolled fingerprints
                    // give 0 and none give 11.
                    if (!manager.isHardwareDetected()) {
                        stateA = (stateB + 93) % 128;
                    } else if (manager.hasEnrolledFingerprints()) {
                        status = 0;
                        stateA = (stateB + 89) % 128;
                    } else {
                        stateB = (stateA + 113) % 128;
                        status = 11;
                        stateA = (stateB + 33) % 128;
                    }
                }
            }

            int check = stateB + 39;
            stateA = check % 128;
            if (check % 2 != 0) {
                // never taken: stateB is always odd
                int unreachable = 93 / 0;
            }
            return status;
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    // Builds a string from running character deltas taken backwards from byteTable (or shortTable)
    private static String decodeString(int index, short offset, int base, int length, byte mask) {
        StringBuilder builder = new StringBuilder();
        int count = length + keyShift;
        // A count of -1 means the count is read from the table at the index position, and the
        // deltas then start one entry later.
        boolean fromTable = count == -1;
        if (fromTable) {
            if (byteTable != null) {
                stateB = (stateA + 89) % 128;
                count = (byte) (byteTable[index + indexOffset] + keyShift);
            } else {
                count = (short) (shortTable[index + indexOffset] + keyShift);
                stateA = (stateB + 13) % 128;
            }
        }
        if (count > 0) {
            // Deltas run backwards from the last entry needed, one per character after the first;
            // for position 0 and count 9 this goes from 7 down to 0.
            int position = index + count - 2 + indexOffset + (fromTable ? 1 : 0);
            char current = (char) (base + charBase);
            builder.append(current);
            for (int i = 1; i < count; i++) {
                if (byteTable != null) {
                    stateA = (stateB + 121) % 128;
                    // The delta plus offset is cast to byte and then XORed with mask; the running
                    // sum wraps within the 16-bit char range.
                    current += (byte) (byteTable[position--] + offset) ^ mask;
                } else {
                    current += (short) (shortTable[position--] + offset) ^ mask;
                    stateB = (stateA + 25) % 128;
                }
                builder.append(current);
            }
        }
        return builder.toString();
    }

    // Builds a string from running byte deltas read forwards from stringTable
    private static String decodeName(short category, short recType, byte subType) {
        // category raises the first byte by 6 per step, subType shortens the result by 7 per step,
        // and recType moves the start back 22 entries, so (0, 1, 0) yields 23 bytes from the
        // deltas at 4 to 25.
        int bufPos = 0;
        int value = 6 * category + 97;
        int recSize = 23 - 7 * subType;
        byte[] table = stringTable;
        int tableIndex = 25 - 22 * recType;
        byte[] buffer = new byte[recSize];
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (table == null) {
            previous = recSize;
            delta = value;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                // The index advances before each read, so the first delta comes from one entry
                // past the start.
                tableIndex++;
                buffer[bufPos] = (byte) value;
                // Returns once the buffer is full, so a result of n bytes reads n - 1 deltas.
                if (++bufPos == recSize) {
                    // The hibyte constructor maps each byte to a char from 0 to 255.
                    return new String(buffer, 0);
                }
                previous = value;
                delta = table[tableIndex];
                emit = false;
                continue;
            }
            // Each byte is the previous one minus the delta minus 8, computed in int and narrowed
            // when stored.
            value = previous - delta - 8;
            emit = true;
        }
    }

    private static void initStringTables() {
        stringTable = new byte[]{(byte)15, (byte)196, (byte)54, (byte)157, (byte)235, (byte)2, (byte)234, (byte)251, (byte)254, (byte)253, (byte)46, (byte)195, (byte)236, (byte)249, (byte)242, (byte)7, (byte)239, (byte)242, (byte)62, (byte)227, (byte)204, (byte)249, (byte)242, (byte)7, (byte)229, (byte)252, (byte)250, (byte)233, (byte)25, (byte)210, (byte)254, (byte)247, (byte)7, (byte)240, (byte)18, (byte)230, (byte)235, (byte)244, (byte)5, (byte)254, (byte)246};
        seedValue = 82;
    }

    /**
     * Throws under an unchecked type parameter, so checked exceptions pass without being declared;
     * it never returns, and the RuntimeException type only lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
