package util.memory3;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.io.IOException;

import util.cipher2.ModularMath;

/**
 * Manages a set of JNA native memory buffers that are handed to a native
 * library call, and reads the resulting value back.
 */
public class NativeBuffer6 {

    public static String label;

    private int offset = 0;

    private SharedMemory sourceBuffer = null;
    private SharedMemory targetBuffer = null;
    private SharedMemory resultBuffer = null;
    private static int sizeBias;  // Added to the size of the source buffer
    private static int addressBias;  // Added to the source buffer address

    private SharedMemory inputBuffer = null;
    private SharedMemory outputBuffer = null;
    private SharedMemory keyBuffer = null;
    private static int keyBias;  // Added to the size of the input buffer
    private static int offsetBias;  // Added to the input buffer address, also the read offset

    // Static fields for string decoding
    private static char[] charTable;
    private static char charKey;

    // Counters stepped on every call; some paths throw depending on their parity
    private static int flowState = 0;
    private static int flowCounter = 1;

    static {
        initCharTable();
        label = new String(decodeString((byte) 56, 34, "").intern());
        sizeBias = 137;
        addressBias = 88;
        keyBias = 103;
        offsetBias = 74;
        flowState = (flowCounter + 81) % 128;
    }

    /**
     * Releases all buffers when the object is garbage collected.
     */
    @Override
    protected void finalize() {
        int step = flowState + 107;
        flowCounter = step % 128;
        if (step % 2 == 0) {
            release();
            ((NativeBuffer6) null).superHashCode();
        } else {
            release();
        }
    }

    /**
     * Releases the source, target and result buffers.
     */
    protected void releaseBuffers() {
        flowCounter = (flowState + 121) % 128;
        try {
            sourceBuffer.dispose();
        } finally {
            sourceBuffer = null;
        }
        flowCounter = (flowState + 59) % 128;
        try {
            targetBuffer.dispose();
        } finally {
            targetBuffer = null;
        }
        flowState = (flowCounter + 115) % 128;
        flowState = (flowCounter + 63) % 128;
        try {
            resultBuffer.dispose();
        } finally {
            resultBuffer = null;
        }
        flowCounter = (flowState + 37) % 128;
        int step = flowCounter + 71;
        flowState = step % 128;
        if (step % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Allocates a buffer holding the given address, with its bytes scrambled
     * by a rolling key.
     * @param address the address to store
     * @return the allocated buffer
     */
    private SharedMemory allocateFromAddress(long address) {
        try {
            int mask = 1362684836;
            SharedMemory result = new SharedMemory(Native.getNativeSize(long.class) * 1);
            byte[] bytes = new byte[Native.getNativeSize(long.class) / Native.getNativeSize(byte.class)];
            flowCounter = (flowState + 91) % 128;
            // Split the address into its bytes, lowest first
            int i = 0;
            while (i < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class)) {
                flowCounter = (flowState + 123) % 128;
                bytes[i] = (byte) (int) ((address & 255L << i * 8) >> i * 8);
                i = i + 1;
                flowCounter = (flowState + 89) % 128;
            }
            flowCounter = (flowState + 97) % 128;
            // XOR each byte with the low byte of the key, then rotate and multiply the key
            int j = 0;
            while (j < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class)) {
                flowCounter = (flowState + 87) % 128;
                int factor = ~(0xff & bytes[j]);
                bytes[j] = (byte) (bytes[j] ^ (byte) (0xff & mask));
                int bits = Native.getNativeSize(int.class) * 8;
                int shift = j % bits;
                mask = ((mask << shift) | (mask >>> (bits - shift - 1))) * factor;
                j = j + 1;
                flowState = (flowCounter + 31) % 128;
            }
            // Join the bytes back into a long value
            long outcome = 0L;
            flowState = (flowCounter + 59) % 128;
            int k = 0;
            while (k < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class)) {
                flowCounter = (flowState + 83) % 128;
                outcome |= (long) (0xff & bytes[k]) << k * 8;
                k = k + 1;
                flowCounter = (flowState + 91) % 128;
            }
            try {
                SharedMemory.class.getMethod("setLong", long.class, long.class).invoke(result, 0L, outcome);
            } catch (Throwable f) {
                Throwable g = f.getCause();
                if (g != null)
                    throw g;
                throw f;
            }
            flowState = (flowCounter + 37) % 128;
            return result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Allocates the source, target and result buffers for the given size.
     * @param size The size of the source buffer, before the bias.
     */
    public void allocate(int size) {
        try {
            flowCounter = (flowState + 61) % 128;
            this.offset = size;
            if (null != sourceBuffer) {
                flowCounter = (flowState + 53) % 128;
                try {
                    sourceBuffer.dispose();
                } finally {
                    sourceBuffer = null;
                }
                flowCounter = (flowState + 77) % 128;
            }
            sourceBuffer = new SharedMemory(Native.getNativeSize(byte.class) * size + sizeBias);
            if (null != targetBuffer) {
                int step = flowState + 31;
                flowCounter = step % 128;
                try {
                    targetBuffer.dispose();
                } finally {
                    targetBuffer = null;
                }
                if (step % 2 == 0) {
                    int trap = 90 / 0;
                }
                flowCounter = (flowState + 31) % 128;
            }
            targetBuffer = new SharedMemory(Native.getNativeSize(long.class) * 1);
            SharedMemory t = targetBuffer;
            SharedMemory s = sourceBuffer;
            long outcome;
            try {
                outcome = (Long) Class.forName("").getMethod("nativeValue", Class.forName("")).invoke(null, s); // Get the native value of the source buffer
            } catch (Throwable e2) {
                Throwable e1 = e2.getCause();
                if (e1 != null)
                    throw e1;
                throw e2;
            }
            outcome += addressBias;
            Object key;
            try {
                key = Class.forName("").getDeclaredConstructor(long.class).newInstance(outcome);
            } catch (Throwable e2) {
                Throwable e1 = e2.getCause();
                if (e1 != null)
                    throw e1;
                throw e2;
            }

            try {
                SharedMemory.class.getMethod("setPointer", long.class, Class.forName("")).invoke(t, 0L, key);
            } catch (Throwable e2) {
                Throwable e1 = e2.getCause();
                if (e1 != null)
                    throw e1;
                throw e2;
            }
            if (null != resultBuffer) {
                int step = flowState + 81;
                flowCounter = step % 128;
                try {
                    resultBuffer.dispose();
                } finally {
                    resultBuffer = null;
                }
                if (step % 2 == 0) {
                    ((NativeBuffer6) null).superHashCode();
                }
            }
            t = targetBuffer;
            try {
                outcome = (Long) Class.forName("").getMethod("nativeValue", Class.forName("")).invoke(null, t);
            } catch (Throwable e2) {
                Throwable e1 = e2.getCause();
                if (e1 != null)
                    throw e1;
                throw e2;
            }
            resultBuffer = allocateFromAddress(outcome);

            int step = flowState + 27;
            flowCounter = step % 128;
            if (step % 2 == 0) {
                ((NativeBuffer6) null).superHashCode();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Allocates a pointer-sized buffer and writes the pointer to the target buffer.
     * @param param the pointer to be written
     */
    public void writePointer(Pointer param) {
        try {
            flowCounter = (flowState + 55) % 128;
            allocate(Native.POINTER_SIZE);
            SharedMemory t = targetBuffer;
            try {
                SharedMemory.class.getMethod("setPointer", long.class, Class.forName(""))
                        .invoke(t, 0L, param);
            } catch (Throwable e2) {
                Throwable e1 = e2.getCause();
                if (e1 != null) {
                    throw e1;
                }
                throw e2;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Releases the input, output and key buffers.
     */
    protected void releaseIoBuffers() {
        try {
            int step = flowCounter + 41;
            flowState = step % 128;
            try {
                inputBuffer.dispose();
            } finally {
                inputBuffer = null;
            }
            if (step % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            step = flowState + 65;
            flowCounter = step % 128;
            try {
                outputBuffer.dispose();
            } finally {
                outputBuffer = null;
            }
            if (step % 2 == 0) {
                ((NativeBuffer6) null).superHashCode();
            }
            flowCounter = (flowState + 71) % 128;
            try {
                keyBuffer.dispose();
            } finally {
                keyBuffer = null;
            }
            flowState = (flowCounter + 41) % 128;
            step = flowState + 117;
            flowCounter = step % 128;
            if (step % 2 == 0) {
                int trap = 85 / 0;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Allocates a buffer holding the given address XOR-masked with a fixed value.
     * @param address the address to store
     * @return the allocated buffer
     */
    private SharedMemory allocateMasked(long address) {
        try {
            SharedMemory result = new SharedMemory(Native.getNativeSize(long.class) * 1);
            long outcome = address ^ 0x557f8325L;
            try {
                SharedMemory.class.getMethod("setLong", long.class, long.class)
                        .invoke(result, 0L, outcome);
            } catch (Throwable e2) {
                Throwable e1 = e2.getCause();
                if (e1 != null)
                    throw e1;
                throw e2;
            }

            int step = flowCounter + 17;
            flowState = step % 128;
            if (step % 2 != 0) {
                ((NativeBuffer6) null).superHashCode();
            }
            return result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Passes the key and result buffers to the native library and reads an
     * integer back from the input buffer.
     * @return The integer read from the buffer.
     * @throws IOException If no buffer has been allocated.
     */
    public int readInt() throws IOException {
        try {
            flowCounter = (flowState + 57) % 128;

            if (resultBuffer != null) {
                flowState = (flowCounter + 77) % 128;
                int step = flowCounter + 59;
                flowState = step % 128;
                if (step % 2 != 0) {
                    ((NativeBuffer6) null).superHashCode();
                }
                if (null != inputBuffer) {
                    step = flowCounter + 7;
                    flowState = step % 128;
                    try {
                        inputBuffer.dispose();
                    } finally {
                        inputBuffer = null;
                    }
                    if (step % 2 != 0) {
                        int trap = 71 / 0;
                    }
                }

                inputBuffer = new SharedMemory(Native.getNativeSize(int.class) * 1 + keyBias);

                if (null != outputBuffer) {
                    flowCounter = (flowState + 33) % 128;
                    try {
                        outputBuffer.dispose();
                    } finally {
                        outputBuffer = null;
                    }
                    flowState = (flowCounter + 115) % 128;
                }

                outputBuffer = new SharedMemory(Native.getNativeSize(long.class) * 1);

                SharedMemory t = outputBuffer;
                SharedMemory s = inputBuffer;
                long outcome;

                try {
                    outcome = (Long) Class.forName("").getMethod("nativeValue", Class.forName(""))
                            .invoke(null, s);
                } catch (Throwable f) {
                    Throwable e = f.getCause();
                    if (e != null) {
                        throw e;
                    }
                    throw f;
                }

                Object key;
                outcome += offsetBias;

                try {
                    key = Class.forName("").getDeclaredConstructor(long.class).newInstance(outcome);
                } catch (Throwable f) {
                    Throwable e = f.getCause();
                    if (e != null) {
                        throw e;
                    }
                    throw f;
                }

                try {
                    SharedMemory.class.getMethod("setPointer", long.class, Class.forName(""))
                            .invoke(t, 0L, key);
                } catch (Throwable f) {
                    Throwable e = f.getCause();
                    if (e != null) {
                        throw e;
                    }
                    throw f;
                }

                if (null != keyBuffer) {
                    step = flowState + 83;
                    flowCounter = step % 128;
                    try {
                        keyBuffer.dispose();
                    } finally {
                        keyBuffer = null;
                    }
                    if (step % 2 == 0) {
                        ((NativeBuffer6) null).superHashCode();
                    }
                }

                t = outputBuffer;

                try {
                    outcome = (Long) Class.forName("").getMethod("nativeValue", Class.forName(""))
                            .invoke(null, t);
                } catch (Throwable f) {
                    Throwable e = f.getCause();
                    if (e != null) {
                        throw e;
                    }
                    throw f;
                }

                keyBuffer = allocateMasked(outcome);
                NativeBridge.library._61Fb47uRs8GoF8Gi6yrbsXpBFodFaMW9o(keyBuffer, resultBuffer);

                SharedMemory f = inputBuffer;
                long g = offsetBias;
                int outcome3;

                try {
                    outcome3 = (Integer) SharedMemory.class.getMethod("getInt", long.class).invoke(f, g);
                } catch (Throwable f2) {
                    Throwable e = f2.getCause();
                    if (e != null) {
                        throw e;
                    }
                    throw f2;
                }

                flowState = (flowCounter + 37) % 128;
                return outcome3;
            }

            throw new IOException(decodeString((byte) 23, 50, "").intern());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Releases the resources held by the buffer.
     */
    public void release() {
        int step = flowCounter + 87;
        flowState = step % 128;
        if (null != sourceBuffer) releaseBuffers();
        if (null != inputBuffer) releaseIoBuffers();
        if (step % 2 != 0) {
            int trap = 62 / 0;
        }
        flowState = (flowCounter + 81) % 128;
    }

    // Decodes a string pairwise using the character table and key.
    private static String decodeString(byte key, int length, String input) {
        char[] buffer = input != null ? input.toCharArray() : null;
        char[] table = charTable;
        char k = charKey;
        char[] decoded = new char[length];

        // An odd trailing character is only shifted by the key
        if (length % 2 != 0) {
            length--;
            decoded[length] = (char) (buffer[length] - key);
        }

        if (length > 1) {
            flowCounter = (flowState + 1) % 128;

            for (int i = 0; i < length; i += 2) {
                int step = flowCounter + 51;
                flowState = step % 128;
                char first = buffer[i];
                char second;
                if (step % 2 != 0) {
                    second = buffer[i >> 1];
                } else {
                    second = buffer[i + 1];
                }

                if (first == second) {
                    decoded[i] = (char) (first - key);
                    decoded[i + 1] = (char) (second - key);
                    continue;
                }

                int row = ModularMath.divide(first, k);
                int col = ModularMath.remainder(first, k);
                int nextRow = ModularMath.divide(second, k);
                int nextCol = ModularMath.remainder(second, k);

                if (col == nextCol) {
                    flowCounter = (flowState + 5) % 128;
                    row = ModularMath.wrapDecrement(row, k);
                    nextRow = ModularMath.wrapDecrement(nextRow, k);
                    int to0 = ModularMath.multiplyAdd(row, col, k);
                    int to1 = ModularMath.multiplyAdd(nextRow, nextCol, k);
                    decoded[i] = table[to0];
                    decoded[i + 1] = table[to1];
                    continue;
                }

                if (row == nextRow) {
                    flowCounter = (flowState + 13) % 128;
                    col = ModularMath.wrapDecrement(col, k);
                    nextCol = ModularMath.wrapDecrement(nextCol, k);
                    int to0 = ModularMath.multiplyAdd(row, col, k);
                    int to1 = ModularMath.multiplyAdd(nextRow, nextCol, k);
                    decoded[i] = table[to0];
                    decoded[i + 1] = table[to1];
                    continue;
                }

                int switch0 = ModularMath.multiplyAdd(row, nextCol, k);
                int switch1 = ModularMath.multiplyAdd(nextRow, col, k);
                decoded[i] = table[switch0];
                decoded[i + 1] = table[switch1];
            }
        }

        return new String(decoded);
    }

    // Initializes the static char table and character key.
    static void initCharTable() {
        charTable = new char[]{};
        charKey = '\u0006';
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }

    /**
     * A block of native memory whose dispose() is public.
     */
    class SharedMemory extends Memory {

        private static int flowState;
        private static int flowMarker;
        private static byte[] decodeTable;
        private static int decodeKey;

        static {
            initDecodeTable();
            flowState = 0;
            flowMarker = 1;
        }

        public SharedMemory(long bytes) {
            super(bytes);
        }

        /**
         * Disposes of the native memory.
         */
        @Override
        public void dispose() {
            try {
                int step = flowMarker + 93;
                flowState = step % 128;
                super.dispose();
                if (step % 2 != 0) {
                    int trap = 61 / 0;
                }
                step = flowMarker + 25;
                flowState = step % 128;
                if (step % 2 != 0) {
                    try {
                        Class<?> c = Object.class;
                        byte b = (byte) 0;
                        ((Integer) c.getMethod(decodeString(b, b, b), (Class<?>[]) null)
                                .invoke(null, (Object[]) null)).intValue();
                    } catch (Throwable h) {
                        Throwable cause = h.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw h;
                    }
                }
            } catch (Throwable h) {
                throw rethrow(h);
            }
        }

        private static String decodeString(short key, int maxlen, byte startchar) {
            int index = 4 - 2 * maxlen;
            byte[] table = decodeTable;
            int length = 3 * startchar;
            length += 8;
            int pos = 0;
            int value = 2 * key;
            value += 104;
            byte[] out = new byte[length];
            length--;
            int previous = 0;
            int delta = 0;
            boolean emit;
            if (table == null) {
                previous = index;
                delta = value;
                emit = false;
            } else {
                emit = true;
            }
            while (true) {
                if (emit) {
                    out[pos] = (byte) value;
                    if (pos == length) {
                        return new String(out, 0);
                    }
                    previous = value;
                    pos++;
                    delta = table[index];
                    emit = false;
                    continue;
                }
                index++;
                value = previous + delta + 3;
                emit = true;
            }
        }

        /**
         * Initializes the decode table.
         */
        private static void initDecodeTable() {
            decodeTable = new byte[]{};
            decodeKey = 231;
        }

        /**
         * Rethrows the given Throwable object.
         *
         * @param x the Throwable object to be rethrown
         * @return never returns normally
         * @throws T the Throwable object
         */
        private <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
            throw (T) x;
        }
    }
}
