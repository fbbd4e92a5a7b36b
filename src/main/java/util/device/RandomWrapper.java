/*
 * Wraps a random generator created by reflection and fills caller byte arrays from it. The
 * constructor loads a class whose name is rebuilt from stringTable and stores a new instance typed
 * as Object. nextBytes casts that instance to java.util.Random and invokes a byte[] method whose
 * name is rebuilt the same way. Reflective failures are unwrapped through a Throwable method named
 * by decodeName. Exceptions while filling become OperationFailedException with a message from
 * decodeMessage, and rethrow passes everything else on undeclared.
 */
package util.device;

import java.util.Random;

import util.core.crypto.api.ByteSink;
import util.net.proto.error.OperationFailedException;

public final class RandomWrapper implements ByteSink {
    private final Object random;
    private static final byte[] stringTable;
    private static int stringTableSeed;
    private static int messageOffset;
    private static int messageLengthBias;
    private static int messageCharBias;
    private static byte[] messageTable;
    private static short[] messageShorts;
    private static byte[] ObfuscateString;
    private static int ObfuscateInt;

    static {
        // Both table setups run before stringTable is assigned. The decoders first read these
        // tables in the constructor, once class initialization has finished.
        initNameTable();
        initMessageTable();
        stringTable = new byte[]{67, 39, 64, -105, -6, 22, -1, -47, 58, -2, -12, 17, -6, 24, -18, -48, 72, -11, 1, 21, 0, -6, 14,
                8, -72, 40, 21, 1, 21, 0, -10, -16, 18, 16, -7, 14, 1};
        stringTableSeed = 41;
    }

    public RandomWrapper() {
        try {
            Object tmp;
            try {
                // The keys come from stringTable itself and give length 26 and start index 11, so
                // entries 12 to 36 (the table's last) are read.
                tmp = Class.forName(decodeString(stringTable[20], stringTable[18], stringTable[20])).getDeclaredConstructor(null).newInstance(null);
            } catch (Throwable e) {
                // The underlying failure is read through a Throwable method looked up by its decoded name
                Throwable cause;
                try {
                    // decodeName(-1, 0, 0) builds an 8-character name from name-table entries 4 to
                    // 10, the end of that table.
                    cause = (Throwable) Throwable.class.getMethod(decodeName(-1, (short) 0, (short) 0), null).invoke(e, null);
                } catch (Throwable inner) {
                    Throwable innerCause = inner.getCause();
                    if (innerCause != null) {
                        throw innerCause;
                    }
                    throw inner;
                }

                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            random = tmp;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public void nextBytes(byte[] bytes) throws OperationFailedException {
        try {
            try {
                // A ClassCastException here, like any reflection exception, is caught below and
                // reported as OperationFailedException.
                Random target = (Random) random;
                try {
                    // With keys 1, 0 and 1 the name has 9 characters built from entries 4 to 11.
                    Random.class.getMethod(decodeString(stringTable[18], stringTable[20], stringTable[18]), byte[].class).invoke(
                            target, new Object[] {bytes});
                } catch (Throwable e) {
                    Throwable cause;
                    try {
                        cause = (Throwable) Throwable.class.getMethod(decodeName(-1, (short) 0, (short) 0), null).invoke(e, null);
                    } catch (Throwable inner) {
                        Throwable innerCause = inner.getCause();
                        if (innerCause != null) {
                            throw innerCause;
                        }
                        throw inner;
                    }

                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            } catch (Exception e) {
                // Only Exceptions are converted here. Errors reach the outer catch and are
                // rethrown unchanged.
                throw new OperationFailedException(decodeMessage(-118, -325479421, 675365511, (byte) 122, (short) 0).intern());
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Decodes a string from the string table.
     */
    private static String decodeString(byte seed, byte lengthKey, int offsetKey) {
        // Each character after the first adds table[index] - 3, with index advanced before each
        // read.
        int length = 17 * lengthKey + 9;
        int pos = 0;
        int index = 11 - 8 * offsetKey;
        int value = 4 * seed + 106;
        byte[] table = stringTable;
        byte[] out = new byte[length];
        if (table == null) {
            value = value + index - 3;
        }

        while (true) {
            out[pos++] = (byte) value;
            if (pos == length) {
                return new String(out, 0);
            }
            index++;
            value = value + table[index] - 3;
        }
    }

    /**
     * Decodes a message from the message table; the length is read from the table when the key gives -1.
     */
    private static String decodeMessage(int lengthKey, int index, int charKey, byte mask, short shift) {
        StringBuilder builder = new StringBuilder();
        // The bias turns a key of -118 into -1, which means the length is read from the table
        // entry at index + messageOffset. The call in nextBytes passes an index that cancels
        // messageOffset, so that entry is the first one.
        int length = lengthKey + messageLengthBias;
        boolean lengthFromTable = length == -1;

        if (lengthFromTable) {
            if (messageTable != null) {
                length = (byte) (messageTable[index + messageOffset] + messageLengthBias);
            } else {
                length = (short) (messageShorts[index + messageOffset] + messageLengthBias);
            }
        }

        if (length > 0) {
            // Characters are read backwards. With a table-read length the extra 1 makes the first
            // read land at the far end, so reads stop at index 1 and the entry holding the length
            // is never reused.
            int position = index + length - 2 + messageOffset + (lengthFromTable ? 1 : 0);
            char c = (char) (charKey + messageCharBias);
            builder.append(c);
            for (int count = 1; count < length; count++) {
                if (messageTable != null) {
                    // The sum is cast to byte before the XOR with mask, and the compound
                    // assignment narrows the result back to char.
                    c += (byte) (messageTable[position--] + shift) ^ mask;
                } else {
                    c += (short) (messageShorts[position--] + shift) ^ mask;
                }
                builder.append(c);
            }
        }

        return builder.toString();
    }

    static void initMessageTable() {
        messageOffset = 325479421;
        messageCharBias = -675365442;
        messageLengthBias = 117;
        messageTable = new byte[]{-62, -70, -123, 124, -113, 105, -105, 124, 115, -126, 114, -125, -122, 121, 94, 83, -55, -124,
                113, -116, 119, 117, 72, -63, -119, -121, 104, -124, 104, 73, -42, 114, -115, 110, -127, 123, 91, 94,
                -61, -125, 127, -116, -124, 47, -63, -125, 121, 123, -117, 45, -44, 121, -121, 122, 87};
    }

    /**
     * Decodes a method name from the name table.
     */
    private static String decodeName(int offset, short lengthKey, short seed) {
        // Output has 8 - 4 * lengthKey bytes. offset is moved up by 4 and then advanced before
        // each read, and each step adds table[offset] - 9.
        int value = 103 - 3 * seed;
        int last = 8 - 4 * lengthKey;
        offset += 4;
        int pos = 0;
        byte[] table = ObfuscateString;
        byte[] out = new byte[last];
        last--;
        if (table == null) {
            value = last + offset - 9;
        }

        while (true) {
            offset++;
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0);
            }
            value = value + table[offset] - 9;
        }
    }

    private static void initNameTable() {
        ObfuscateString = new byte[]{66, 8, 72, 114, 7, 24, -40, 39, 29, 7, -5};
        ObfuscateInt = 178;
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast lets checked throwables leave the constructor and nextBytes undeclared.
        throw (T) thrown;
    }
}
