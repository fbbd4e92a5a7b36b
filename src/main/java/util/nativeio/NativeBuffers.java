/*
 * Manages four groups of native memory blocks that all share one layout, and reads one int back
 * through a native bridge call. In each group, the first block is a data area of a requested size
 * plus a fixed padding. The second block is one long wide and holds a pointer to a fixed offset
 * inside the first. The third block holds the second block's address, encoded by a byte-wise mix
 * or an XOR. readValue works only after the first three groups exist. It then builds the fourth
 * group, passes the four third blocks to the bridge and reads the result at the fourth group's
 * offset.
 */
package util.nativeio;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.io.IOException;

import util.cipher2.TeaCipher;

public class NativeBuffers {

    /**
     * Set once during class initialisation from decodeText and never changed by the code shown
     * here.
     */
    public static String resourceName;

    /**
     * Records the size last passed to allocatePrimary.
     */
    private int offset = 0;
    /**
     * The primary, secondary and tertiary blocks form the first group; allocatePrimary builds all
     * three, and releaseBuffers frees all three.
     */
    private MemoryBlock primary = null;
    private MemoryBlock secondary = null;
    private MemoryBlock tertiary = null;

    /**
     * sizeA bytes are added to every primary allocation, and baseOffsetA is the offset inside
     * primary that secondary points to.
     */
    private static int sizeA;
    private static int baseOffsetA;

    /**
     * Records the size last passed to allocateTertiary; buffer4 to buffer6 form the second group,
     * built there and freed by releaseInputs.
     */
    private int index2 = 0;
    private MemoryBlock buffer4 = null;
    private MemoryBlock buffer5 = null;
    private MemoryBlock buffer6 = null;

    /**
     * Padding added to buffer4 and the offset inside it that buffer5 points to.
     */
    private static int sizeB;
    private static int offsetB;

    /**
     * Records the size last passed to allocateSecondary; buffer7 to buffer9 form the third group,
     * built there and freed by releaseOutputs.
     */
    private int index3 = 0;
    private MemoryBlock buffer7 = null;
    private MemoryBlock buffer8 = null;
    private MemoryBlock buffer9 = null;

    /**
     * Padding added to buffer7 and the offset inside it that buffer8 points to.
     */
    private static int sizeC;
    private static int offsetC;

    /**
     * The fourth group is rebuilt on every readValue call and freed by releaseStreams.
     */
    private MemoryBlock buffer10 = null;
    private MemoryBlock buffer11 = null;
    private MemoryBlock buffer12 = null;

    /**
     * Padding added to buffer10 and the offset at which readValue both points buffer11 and reads
     * its int.
     */
    private static int sizeD;
    private static int offsetD;

    /**
     * The four keys passed to TeaCipher.mixBlock by decodeText; they are set in initCharKeys.
     */
    private static char keyA;
    private static char keyB;
    private static char keyC;
    private static char keyD;

    static {
        // The keys must be set before decodeText runs, because decodeText reads them on every
        // pair.
        initCharKeys();
        resourceName = new String(decodeText("").intern());

        // These values fix each group's layout. For example, allocatePrimary(8) gives an 8 + 119 =
        // 127-byte primary whose pointed-to area starts at byte 92, leaving 35 bytes from there to
        // the end.
        sizeA = 119;
        baseOffsetA = 92;
        sizeB = 87;
        offsetB = 70;
        sizeC = 137;
        offsetC = 88;
        sizeD = 139;
        offsetD = 92;
    }

    @Override
    protected void finalize() {
        // Frees any groups still allocated when the garbage collector finalises this object.
        disposeAll();
    }

    /**
     * Each finally clears its field even if dispose throws. If one step throws, the later blocks
     * are not disposed, and the exception is rethrown unchecked through sneakyThrow.
     */
    protected void releaseBuffers() {
        try {
            try {
                primary.dispose();
            } finally {
                primary = null;
            }

            try {
                secondary.dispose();
            } finally {
                secondary = null;
            }

            try {
                tertiary.dispose();
            } finally {
                tertiary = null;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Splits the long into its native-size bytes, encodes each byte with a rolling key seeded from
     * the constant, and packs the bytes back in the same order. The packed long is written at
     * offset 0 of a fresh one-long block, which is returned.
     */
    private MemoryBlock wrapLongBytes(long value) {
        try {
            int key = 469371129;
            MemoryBlock memoryBlock = new MemoryBlock(Native.getNativeSize(long.class) * 1);
            byte[] bytes = new byte[Native.getNativeSize(long.class) / Native.getNativeSize(byte.class)];
            for (int i = 0; i < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); i++) {
                // Extracts byte i, little-end first. For i = 7, the right shift sign-extends, but
                // the cast to byte keeps only the low 8 bits.
                bytes[i] = (byte) (int) ((value & 255L << i * 8) >> i * 8);
            }

            // Each byte is XORed with the low byte of a rolling key that is then shifted and multiplied.
            for (int i = 0; i < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); i++) {
                byte original = bytes[i];
                bytes[i] = (byte) (original ^ (byte) (0xff & key));
                // The shift grows with the byte index, so byte 0 uses shift 0. At that step the
                // key becomes key | key >>> 31, multiplied by the complement of the original byte.
                int shift = i % (Native.getNativeSize(int.class) * 8);
                key = (key << shift | key >>> (Native.getNativeSize(int.class) * 8 - 1 - shift)) * ~(0xff & original);
            }

            long packed = 0L;
            // Byte i returns to bits 8i to 8i+7, so the packed long keeps the split's byte order.
            for (int i = 0; i < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); i++) {
                packed |= (long) (0xff & bytes[i]) << i * 8;
            }

            // setLong is looked up and called by reflection on the block's class. Method.invoke
            // wraps anything thrown in InvocationTargetException, so the catch rethrows its cause
            // when one exists, letting callers see the original exception.
            try {
                MemoryBlock.class.getMethod("setLong", long.class, long.class)
                        .invoke(memoryBlock, new Object[] {0L, packed});
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            return memoryBlock;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Builds the first group in a fixed order: a data block of i bytes plus sizeA, a one-long
     * pointer block aimed at baseOffsetA inside it, then tertiary holding the pointer block's
     * encoded address. Any block from an earlier call is disposed before it is replaced, so
     * calling this again does not leak native memory.
     */
    public void allocatePrimary(int i) {
        try {
            offset = i;
            if (primary != null) {
                try {
                    primary.dispose();
                } finally {
                    primary = null;
                }
            }
            // For i = 0, the block is still sizeA bytes, so the offset baseOffsetA always falls
            // inside it.
            primary = new MemoryBlock(Native.getNativeSize(byte.class) * i + sizeA);

            if (secondary != null) {
                try {
                    secondary.dispose();
                } finally {
                    secondary = null;
                }
            }
            secondary = new MemoryBlock(Native.getNativeSize(long.class) * 1);

            long address;
            try {
                // A class is looked up by name, and its static nativeValue method is called on
                // primary to get the block's raw address as a long.
                address = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, new Object[] {primary});
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            Object target;
            try {
                // An object is built from the raw address plus baseOffsetA, so the stored pointer
                // refers to the middle of primary rather than its start.
                target = Class.forName("").getDeclaredConstructor(long.class)
                        .newInstance(new Object[] {address + baseOffsetA});
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            try {
                // Writes that object at offset 0 of secondary. This must happen after primary
                // exists, because the address comes from it.
                MemoryBlock.class.getMethod("setPointer", long.class, Class.forName(""))
                        .invoke(secondary, new Object[] {0L, target});
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }

            if (tertiary != null) {
                try {
                    tertiary.dispose();
                } finally {
                    tertiary = null;
                }
            }

            long secondaryAddress;
            try {
                // The address of secondary itself is what tertiary encodes, so tertiary must be
                // rebuilt whenever secondary is replaced.
                secondaryAddress = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, new Object[] {secondary});
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            // tertiary is the block that readValue later hands to the bridge.
            tertiary = wrapLongBytes(secondaryAddress);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Builds a group whose data area is pointer-sized, then overwrites the pointer stored in
     * secondary with the caller's pointer. The allocation must come first, because allocatePrimary
     * rewrites secondary.
     */
    public void bindPrimary(Pointer pointer) {
        try {
            allocatePrimary(Native.POINTER_SIZE);
            try {
                MemoryBlock.class.getMethod("setPointer", long.class, Class.forName(""))
                        .invoke(secondary, new Object[] {0L, pointer});
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Frees the second group under the same rules as releaseBuffers.
     */
    protected void releaseInputs() {
        try {
            try {
                buffer4.dispose();
            } finally {
                buffer4 = null;
            }

            try {
                buffer5.dispose();
            } finally {
                buffer5 = null;
            }

            try {
                buffer6.dispose();
            } finally {
                buffer6 = null;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Writes the value, XORed with the constant, into a new one-long block. The constant's high 32
     * bits are zero, so only the low 32 bits of the value change.
     */
    private MemoryBlock xorLongBlock(long value) {
        try {
            MemoryBlock memoryBlock = new MemoryBlock(Native.getNativeSize(long.class) * 1);
            long masked = value ^ 0x58a2c352L;
            try {
                MemoryBlock.class.getMethod("setLong", long.class, long.class)
                        .invoke(memoryBlock, new Object[] {0L, masked});
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            return memoryBlock;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Builds the second group exactly as allocatePrimary builds the first, using sizeB and
     * offsetB. Its third block is encoded with xorLongBlock instead of the rolling-key mix.
     */
    public void allocateTertiary(int i) {
        try {
            index2 = i;
            if (buffer4 != null) {
                try {
                    buffer4.dispose();
                } finally {
                    buffer4 = null;
                }
            }
            // For example, i = 8 gives 8 + 87 = 95 bytes, with buffer5 pointing at byte 70.
            buffer4 = new MemoryBlock(Native.getNativeSize(byte.class) * i + sizeB);

            if (buffer5 != null) {
                try {
                    buffer5.dispose();
                } finally {
                    buffer5 = null;
                }
            }
            buffer5 = new MemoryBlock(Native.getNativeSize(long.class) * 1);

            long address;
            try {
                address = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, new Object[] {buffer4});
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            Object target;
            try {
                target = Class.forName("").getDeclaredConstructor(long.class)
                        .newInstance(new Object[] {address + offsetB});
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            try {
                MemoryBlock.class.getMethod("setPointer", long.class, Class.forName(""))
                        .invoke(buffer5, new Object[] {0L, target});
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }

            if (buffer6 != null) {
                try {
                    buffer6.dispose();
                } finally {
                    buffer6 = null;
                }
            }

            long pointerAddress;
            try {
                pointerAddress = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, new Object[] {buffer5});
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            // buffer6 is the second of the three blocks that readValue requires to be non-null.
            buffer6 = xorLongBlock(pointerAddress);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Allocates a pointer-sized second group, then replaces the pointer in buffer5 with the
     * caller's pointer; the allocation must come first.
     */
    public void bindTertiary(Pointer pointer) {
        try {
            allocateTertiary(Native.POINTER_SIZE);
            try {
                MemoryBlock.class.getMethod("setPointer", long.class, Class.forName(""))
                        .invoke(buffer5, new Object[] {0L, pointer});
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Frees the third group under the same rules as releaseBuffers.
     */
    protected void releaseOutputs() {
        try {
            try {
                buffer7.dispose();
            } finally {
                buffer7 = null;
            }

            try {
                buffer8.dispose();
            } finally {
                buffer8 = null;
            }

            try {
                buffer9.dispose();
            } finally {
                buffer9 = null;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Uses the same byte split, rolling-key encoding and packing as wrapLongBytes, but with its
     * own seed. Given the same input, the two methods therefore produce different outputs.
     */
    private MemoryBlock mixLongBlock(long value) {
        try {
            int key = 357268908;
            MemoryBlock memoryBlock = new MemoryBlock(Native.getNativeSize(long.class) * 1);
            byte[] bytes = new byte[Native.getNativeSize(long.class) / Native.getNativeSize(byte.class)];
            for (int i = 0; i < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); i++) {
                bytes[i] = (byte) (int) ((value & 255L << i * 8) >> i * 8);
            }

            // Each byte is XORed with the low byte of a rolling key that is then shifted and multiplied.
            for (int i = 0; i < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); i++) {
                byte original = bytes[i];
                bytes[i] = (byte) (original ^ (byte) (0xff & key));
                int shift = i % (Native.getNativeSize(int.class) * 8);
                key = (key << shift | key >>> (Native.getNativeSize(int.class) * 8 - 1 - shift)) * ~(0xff & original);
            }

            long packed = 0L;
            for (int i = 0; i < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); i++) {
                packed |= (long) (0xff & bytes[i]) << i * 8;
            }

            try {
                MemoryBlock.class.getMethod("setLong", long.class, long.class)
                        .invoke(memoryBlock, new Object[] {0L, packed});
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            return memoryBlock;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Builds the third group like allocatePrimary, using sizeC and offsetC, with its third block
     * encoded by mixLongBlock.
     */
    public void allocateSecondary(int i) {
        try {
            index3 = i;
            if (buffer7 != null) {
                try {
                    buffer7.dispose();
                } finally {
                    buffer7 = null;
                }
            }
            // For example, i = 8 gives 8 + 137 = 145 bytes, with buffer8 pointing at byte 88.
            buffer7 = new MemoryBlock(Native.getNativeSize(byte.class) * i + sizeC);

            if (buffer8 != null) {
                try {
                    buffer8.dispose();
                } finally {
                    buffer8 = null;
                }
            }
            buffer8 = new MemoryBlock(Native.getNativeSize(long.class) * 1);

            long address;
            try {
                address = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, new Object[] {buffer7});
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            Object target;
            try {
                target = Class.forName("").getDeclaredConstructor(long.class)
                        .newInstance(new Object[] {address + offsetC});
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            try {
                MemoryBlock.class.getMethod("setPointer", long.class, Class.forName(""))
                        .invoke(buffer8, new Object[] {0L, target});
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }

            if (buffer9 != null) {
                try {
                    buffer9.dispose();
                } finally {
                    buffer9 = null;
                }
            }

            long pointerAddress;
            try {
                pointerAddress = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, new Object[] {buffer8});
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            // buffer9 is the third block that readValue requires to be non-null.
            buffer9 = mixLongBlock(pointerAddress);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Allocates a pointer-sized third group, then replaces the pointer in buffer8 with the
     * caller's pointer.
     */
    public void bindSecondary(Pointer pointer) {
        try {
            allocateSecondary(Native.POINTER_SIZE);
            try {
                MemoryBlock.class.getMethod("setPointer", long.class, Class.forName(""))
                        .invoke(buffer8, new Object[] {0L, pointer});
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Frees the fourth group under the same rules as releaseBuffers.
     */
    protected void releaseStreams() {
        try {
            try {
                buffer10.dispose();
            } finally {
                buffer10 = null;
            }

            try {
                buffer11.dispose();
            } finally {
                buffer11 = null;
            }

            try {
                buffer12.dispose();
            } finally {
                buffer12 = null;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Same as xorLongBlock, but with a different constant whose high 32 bits are also zero.
     */
    private MemoryBlock xorLongBlockB(long value) {
        try {
            MemoryBlock memoryBlock = new MemoryBlock(Native.getNativeSize(long.class) * 1);
            long masked = value ^ 0x5f514e9fL;
            try {
                MemoryBlock.class.getMethod("setLong", long.class, long.class)
                        .invoke(memoryBlock, new Object[] {0L, masked});
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            return memoryBlock;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Rebuilds the fourth group on each call, sized for one int, then hands the four encoded
     * address blocks to the bridge. It returns the int found at offsetD in buffer10 afterwards. If
     * any of the first three groups is missing, it throws an IOException instead.
     */
    public int readValue() throws IOException {
        try {
            // Only the third block of each group is checked, because those are the blocks passed
            // to the bridge.
            if (tertiary != null && buffer6 != null && buffer9 != null) {
                if (buffer10 != null) {
                    try {
                        buffer10.dispose();
                    } finally {
                        buffer10 = null;
                    }
                }
                // An int is native-size 4 here, so the block is 4 + 139 = 143 bytes, and the int
                // read at offset 92 ends at byte 96, inside it.
                buffer10 = new MemoryBlock(Native.getNativeSize(int.class) * 1 + sizeD);

                if (buffer11 != null) {
                    try {
                        buffer11.dispose();
                    } finally {
                        buffer11 = null;
                    }
                }
                buffer11 = new MemoryBlock(Native.getNativeSize(long.class) * 1);

                long address;
                try {
                    address = (Long) Class.forName("")
                            .getMethod("nativeValue", Class.forName("")).invoke(null, new Object[] {buffer10});
                } catch (Throwable ex) {
                    Throwable cause = ex.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw ex;
                }
                Object target;
                try {
                    target = Class.forName("").getDeclaredConstructor(long.class)
                            .newInstance(new Object[] {address + offsetD});
                } catch (Throwable ex) {
                    Throwable cause = ex.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw ex;
                }
                try {
                    MemoryBlock.class.getMethod("setPointer", long.class, Class.forName(""))
                            .invoke(buffer11, new Object[] {0L, target});
                } catch (Throwable ex) {
                    Throwable cause = ex.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw ex;
                }

                if (buffer12 != null) {
                    try {
                        buffer12.dispose();
                    } finally {
                        buffer12 = null;
                    }
                }

                long pointerAddress;
                try {
                    pointerAddress = (Long) Class.forName("")
                            .getMethod("nativeValue", Class.forName("")).invoke(null, new Object[] {buffer11});
                } catch (Throwable ex) {
                    Throwable cause = ex.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw ex;
                }
                // buffer12 must be built last, since it encodes the address of the buffer11 just
                // created.
                buffer12 = xorLongBlockB(pointerAddress);
                // The fourth group's encoded block is passed first, followed by those of the
                // first, second and third groups.
                NativeCore.Bridge._F2Q8SjfKJL7nxcwYh1jpAKL9HaWpn43Kh(buffer12, tertiary, buffer6, buffer9);

                int value;
                try {
                    // The int is read at offsetD, the same spot buffer11 points to.
                    value = (Integer) MemoryBlock.class.getMethod("getInt", long.class)
                            .invoke(buffer10, new Object[] {(long) offsetD});
                } catch (Throwable ex) {
                    Throwable cause = ex.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw ex;
                }
                return value;
            }
            // The message text comes from decodeText at the time of the throw.
            throw new IOException(decodeText("").intern());
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Each release runs only when its group's first block is set. Calling this twice is harmless,
     * because the releases clear the fields.
     */
    public void disposeAll() {
        if (null != primary) releaseBuffers();
        if (null != buffer4) releaseInputs();
        if (null != buffer7) releaseOutputs();
        if (null != buffer10) releaseStreams();
    }

    /**
     * Passes the input two chars at a time through TeaCipher.mixBlock with the four keys. The
     * input length must be even, because each step reads chars i and i+1. A null argument throws
     * NullPointerException at encoded.length.
     */
    private static String decodeText(String str) {
        char[] encoded;
        if (str != null) {
            encoded = str.toCharArray();
        } else {
            encoded = null;
        }
        char[] decoded = new char[encoded.length];
        char[] pair = new char[2];
        for (int i = 0; i < encoded.length; i += 2) {
            pair[0] = encoded[i];
            pair[1] = encoded[i + 1];
            TeaCipher.mixBlock(pair, keyA, keyB, keyC, keyD);
            decoded[i] = pair[0];
            decoded[i + 1] = pair[1];
        }
        // The first decoded char holds the length of the text that follows it.
        char length = decoded[0];
        // For example, if decoded[0] is 3, the result is decoded[1] to decoded[3], and any chars
        // after those are dropped.
        return new String(decoded, 1, length);
    }

    /**
     * Runs first in the static initialiser, before any call to decodeText.
     */
    static void initCharKeys() {
        keyD = '\ub64c';
        keyB = '\u2b21';
        keyA = '\u0c2b';
        keyC = '\u4e86';
    }

    /**
     * Rethrows any throwable, checked ones included, without declaring it. The return type lets
     * callers write throw sneakyThrow(th), so the compiler treats the path as ended; it never
     * returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * A JNA Memory of fixed size whose dispose is declared public, so the methods above can free
     * blocks early rather than waiting for the garbage collector.
     */
    class MemoryBlock extends Memory {

        public MemoryBlock(long size) {
            super(size);
        }

        /**
         * Defers entirely to Memory's own release of the native allocation.
         */
        @Override
        public void dispose() {
            super.dispose();
        }
    }
}
