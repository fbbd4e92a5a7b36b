package util.nativeio;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.io.IOException;

public class NativeIntBuffer {
    public static String label;

    private int count = 0;
    private MemoryBlock primary = null;
    private MemoryBlock secondary = null;
    private MemoryBlock tertiary = null;

    private int length = 0;
    private MemoryBlock data = null;
    private MemoryBlock scratch = null;
    private MemoryBlock cursor = null;

    private MemoryBlock buffer1 = null;
    private MemoryBlock buffer2 = null;
    private MemoryBlock buffer3 = null;

    @Override
    protected void finalize() {
        releaseAllBuffers();
    }

    protected void freeAll() {
        try {
            try {
                primary.dispose();
            } finally {
                primary = null;
            }
            try {
                secondary.dispose();
            } catch (Throwable err) {
                secondary = null;
                throw err;
            }
            secondary = null;
            try {
                tertiary.dispose();
            } catch (Throwable err) {
                tertiary = null;
                throw err;
            }
            tertiary = null;
        } catch (Throwable undeclared$) {
            throw sneakyThrow(undeclared$);
        }
    }

    private MemoryBlock wrapLong(long value) {
        try {
            MemoryBlock buffer = new MemoryBlock(Native.getNativeSize(long.class) * 1);
            // the stored value is masked with a fixed key
            long masked = value ^ 0x7384d976L;
            try {
                Object[] os = new Object[2];
                os[1] = masked;
                os[0] = 0L;
                MemoryBlock.class.getMethod("setLong", long.class, long.class).invoke(buffer, os);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) throw cause;
                throw e;
            }
            return buffer;
        } catch (Throwable undeclared$) {
            throw sneakyThrow(undeclared$);
        }
    }

    public void allocate(int size) {
        try {
            count = size;
            if (primary != null) {
                try {
                    primary.dispose();
                } finally {
                    primary = null;
                }
            }
            primary = new MemoryBlock(Native.getNativeSize(byte.class) * size + workArg3);
            if (secondary != null) {
                try {
                    secondary.dispose();
                } finally {
                    secondary = null;
                }
            }
            secondary = new MemoryBlock(Native.getNativeSize(long.class) * 1);
            long id;
            try {
                Object[] os = {primary};
                id = (Long) Class.forName("").getMethod("nativeValue", Class.forName("")).invoke(null, os);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) throw cause;
                throw e;
            }
            long target = id + offsetAlt;
            Object ptr;
            try {
                Object[] os = {target};
                ptr = Class.forName("").getDeclaredConstructor(long.class).newInstance(os);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) throw cause;
                throw e;
            }
            try {
                Object[] os = new Object[2];
                os[1] = ptr;
                os[0] = 0L;
                MemoryBlock.class.getMethod("setPointer", long.class, Class.forName("")).invoke(secondary, os);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) throw cause;
                throw e;
            }
            if (tertiary != null) {
                try {
                    tertiary.dispose();
                } finally {
                    tertiary = null;
                }
            }
            long secondaryValue;
            try {
                Object[] os = {secondary};
                secondaryValue = (Long) Class.forName("").getMethod("nativeValue", Class.forName("")).invoke(null, os);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) throw cause;
                throw e;
            }
            tertiary = wrapLong(secondaryValue);
        } catch (Throwable undeclared$) {
            throw sneakyThrow(undeclared$);
        }
    }

    public void attachPointer(Pointer pointer) {
        try {
            allocate(Native.POINTER_SIZE);
            try {
                Object[] os = new Object[2];
                os[1] = pointer;
                os[0] = 0L;
                MemoryBlock.class.getMethod("setPointer", long.class, Class.forName("")).invoke(secondary, os);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) throw cause;
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw sneakyThrow(undeclared$);
        }
    }

    protected void freeBuffers() {
        try {
            try {
                data.dispose();
            } finally {
                data = null;
            }
            try {
                scratch.dispose();
            } catch (Throwable err) {
                scratch = null;
                throw err;
            }
            scratch = null;
            try {
                cursor.dispose();
            } finally {
                cursor = null;
            }
        } catch (Throwable undeclared$) {
            throw sneakyThrow(undeclared$);
        }
    }

    private MemoryBlock wrapLongBytes(long targetValue) {
        try {
            int key = 2115129578;
            MemoryBlock memBlock = new MemoryBlock(Native.getNativeSize(long.class) * 1);
            byte[] workArea = new byte[Native.getNativeSize(long.class) / Native.getNativeSize(byte.class)];
            for (int i = 0; i < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); i++) {
                workArea[i] = (byte) ((targetValue & 255L << i * 8) >> i * 8);
            }
            // each byte is masked with the low byte of a rolling key that is shifted and
            // multiplied by the inverted original byte
            for (int i = 0; i < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); i++) {
                int inverted = ~(0xff & workArea[i]);
                workArea[i] = (byte) (workArea[i] ^ (byte) (0xff & key));
                int bits = Native.getNativeSize(int.class) * 8;
                key = ((key << (i % bits)) | (key >>> (bits - 1 - i % bits))) * inverted;
            }
            long bucket = 0L;
            for (int j = 0; j < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); j++) {
                bucket |= (long) (0xff & workArea[j]) << j * 8;
            }
            try {
                Object[] os = new Object[2];
                os[1] = bucket;
                os[0] = 0L;
                MemoryBlock.class.getMethod("setLong", long.class, long.class).invoke(memBlock, os);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) throw cause;
                throw e;
            }
            return memBlock;
        } catch (Throwable undeclared$) {
            throw sneakyThrow(undeclared$);
        }
    }

    public void reserve(int size) {
        try {
            length = size;
            if (data != null) {
                try {
                    data.dispose();
                } finally {
                    data = null;
                }
            }
            data = new MemoryBlock(Native.getNativeSize(int.class) * size + toolId);
            if (scratch != null) {
                try {
                    scratch.dispose();
                } finally {
                    scratch = null;
                }
            }
            scratch = new MemoryBlock(Native.getNativeSize(long.class) * 1);
            long dataValue;
            try {
                Object[] os = {data};
                dataValue = (Long) Class.forName("").getMethod("nativeValue", Class.forName("")).invoke(null, os);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) throw cause;
                throw e;
            }
            long addr = dataValue + workArg4;
            Object ptr;
            try {
                Object[] os = {addr};
                ptr = Class.forName("").getDeclaredConstructor(long.class).newInstance(os);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) throw cause;
                throw e;
            }
            try {
                Object[] os = new Object[2];
                os[1] = ptr;
                os[0] = 0L;
                MemoryBlock.class.getMethod("setPointer", long.class, Class.forName("")).invoke(scratch, os);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) throw cause;
                throw e;
            }
            if (cursor != null) {
                try {
                    cursor.dispose();
                } finally {
                    cursor = null;
                }
            }
            long scratchValue;
            try {
                Object[] os = {scratch};
                scratchValue = (Long) Class.forName("").getMethod("nativeValue", Class.forName("")).invoke(null, os);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) throw cause;
                throw e;
            }
            cursor = wrapLongBytes(scratchValue);
        } catch (Throwable undeclared$) {
            throw sneakyThrow(undeclared$);
        }
    }

    public int[] readInts() throws IOException {
        try {
            if (data == null) {
                throw new IOException(decodeString(37, '\uec3a', 0).intern());
            }
            int[] intArray = new int[length];
            MemoryBlock mem = data;
            long b = workArg4;
            try {
                Object[] os = new Object[4];
                os[3] = length;
                os[2] = 0;
                os[1] = intArray;
                os[0] = b;
                MemoryBlock.class.getMethod("read", long.class, int[].class, int.class, int.class).invoke(mem, os);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) throw cause;
                throw e;
            }
            return intArray;
        } catch (Throwable undeclared$) {
            throw sneakyThrow(undeclared$);
        }
    }

    public void writeInts(int[] values) throws IOException {
        try {
            reserve(values.length);
            MemoryBlock mem = data;
            long offset = workArg4;
            try {
                Object[] os = new Object[4];
                os[3] = values.length;
                os[2] = 0;
                os[1] = values;
                os[0] = offset;
                MemoryBlock.class.getMethod("write", long.class, int[].class, int.class, int.class).invoke(mem, os);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) throw cause;
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw sneakyThrow(undeclared$);
        }
    }

    protected void releaseAll() {
        try {
            try {
                buffer1.dispose();
            } finally {
                buffer1 = null;
            }
            try {
                buffer2.dispose();
            } finally {
                buffer2 = null;
            }
            try {
                buffer3.dispose();
            } catch (Throwable err) {
                buffer3 = null;
                throw err;
            }
            buffer3 = null;
        } catch (Throwable undeclared$) {
            throw sneakyThrow(undeclared$);
        }
    }

    private MemoryBlock wrapLongAlt(long rawValue) {
        try {
            MemoryBlock block = new MemoryBlock(Native.getNativeSize(long.class) * 1);
            // the stored value is masked with a fixed key
            long padValue = rawValue ^ 0x77cb70f7L;
            try {
                Object[] os = new Object[2];
                os[1] = padValue;
                os[0] = 0L;
                MemoryBlock.class.getMethod("setLong", long.class, long.class).invoke(block, os);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) throw cause;
                throw e;
            }
            return block;
        } catch (Throwable undeclared$) {
            throw sneakyThrow(undeclared$);
        }
    }

    public int readInt() throws IOException {
        try {
            if (tertiary == null)
                throw new IOException(decodeString(50, '\u343e', 37).intern());
            if (cursor == null)
                throw new IOException(decodeString(50, '\u343e', 37).intern());
            if (buffer1 != null) {
                try {
                    buffer1.dispose();
                } finally {
                    buffer1 = null;
                }
            }
            buffer1 = new MemoryBlock(Native.getNativeSize(int.class) * 1 + iteration);
            if (buffer2 != null) {
                try {
                    buffer2.dispose();
                } finally {
                    buffer2 = null;
                }
            }
            buffer2 = new MemoryBlock(Native.getNativeSize(long.class) * 1);
            long buffer1Value;
            try {
                Object[] os = {buffer1};
                buffer1Value = (Long) Class.forName("").getMethod("nativeValue", Class.forName("")).invoke(null, os);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) throw cause;
                throw e;
            }
            long ptr1 = buffer1Value + workArg5;
            Object ptr;
            try {
                Object[] os = {ptr1};
                ptr = Class.forName("").getDeclaredConstructor(long.class).newInstance(os);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) throw cause;
                throw e;
            }
            try {
                Object[] os = new Object[2];
                os[1] = ptr;
                os[0] = 0L;
                MemoryBlock.class.getMethod("setPointer", long.class, Class.forName("")).invoke(buffer2, os);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) throw cause;
                throw e;
            }
            if (buffer3 != null) {
                try {
                    buffer3.dispose();
                } finally {
                    buffer3 = null;
                }
            }
            long buffer2Value;
            try {
                Object[] os = {buffer2};
                buffer2Value = (Long) Class.forName("").getMethod("nativeValue", Class.forName("")).invoke(null, os);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) throw cause;
                throw e;
            }
            buffer3 = wrapLongAlt(buffer2Value);
            // the native side fills buffer1 through the masked pointer chain
            NativeBridge.INSTANCE._485a2wdgkUMag7WUz4ZTqF(buffer3, tertiary, cursor);
            long offset = workArg5;
            int value;
            try {
                Object[] os = {offset};
                value = (Integer) MemoryBlock.class.getMethod("getInt", long.class).invoke(buffer1, os);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) throw cause;
                throw e;
            }
            return value;
        } catch (Throwable undeclared$) {
            throw sneakyThrow(undeclared$);
        }
    }

    public void releaseAllBuffers() {
        if (null != primary) freeAll();
        if (null != data) freeBuffers();
        if (null != buffer1) releaseAll();
    }

    private static int stateCounter = 0;
    private static int stateFlag = 1;

    private static String decodeString(int length, char mask, int offset) {
        stateCounter = (stateFlag + 17) % 128;
        int start = 0;
        // the start index follows the parity of the shared state counter
        switch (stateCounter % 2 != 0 ? 1 : 0) {
            case 1:
                start = 1;
                break;
            default:
                start = 0;
                break;
        }
        char[] chars = new char[length];
        int index = start;
        while (index < length) {
            stateCounter = (stateFlag + 119) % 128;
            chars[index] = (char) (int) (table[offset + index] ^ index * cipherKey ^ mask);
            index++;
            stateCounter = (stateFlag + 27) % 128;
        }
        return new String(chars);
    }

    private static char[] table;
    private static long cipherKey;

    static void initTables() {
        cipherKey = -1168262685491736791L;
        table = new char[]{};
    }

    static {
        initTables();
        label = new String(decodeString(23, '\u0000', 87).intern());
        workArg3 = 103;
        offsetAlt = 86;
        toolId = 133;
        workArg4 = 96;
        iteration = 153;
        workArg5 = 104;
        int l4 = stateCounter + 63;
        stateFlag = l4 % 128;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    class MemoryBlock extends Memory {
        public MemoryBlock(long size) {
            super(size);
        }

        @Override
        public void dispose() {
            super.dispose();
        }
    }

    private static int toolId;
    private static int workArg3;
    private static int workArg4;
    private static int workArg5;
    private static int offsetAlt;
    private static int iteration;
}
