/*
 * Builds three groups of JNA native memory blocks. In each group, a data block with spare bytes is
 * paired with a block that holds the address of a slot inside it, and a third block holds that
 * second block's address in scrambled or XOR-keyed form. reallocate or setTarget builds the first
 * group, initKey the second and readInt the third. readInt then passes all three encoded blocks to
 * a native function and reads an int back from the slot in its own data block. Every block field
 * is disposed before it is replaced, releaseAll (also run from finalize) frees all nine, and most
 * reads and writes go through reflection with failures rethrown unchecked.
 */
package util.nativemem;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.io.IOException;

import util.cipher2.CharPermuter;

public class NativeBuffer {

    /**
     * Decoded once in the static initializer and shared by every instance.
     */
    public static String label;

    private int size = 0;

    /**
     * buffer, pointerBuffer and outputBuffer form the group that reallocate builds and
     * releaseBuffers frees.
     */
    private MemoryBlock buffer = null;

    private MemoryBlock pointerBuffer = null;

    private MemoryBlock outputBuffer = null;

    /**
     * Extra bytes added to every data buffer reallocate allocates, so the slot at baseOffset stays
     * inside the block even when newSize is zero.
     */
    private static int sizeHint;

    private static int baseOffset;

    /**
     * targetBuffer, rawBuffer and ownedBuffer form the group that initKey builds and
     * releaseHandles frees.
     */
    private MemoryBlock targetBuffer = null;

    private MemoryBlock rawBuffer = null;

    private MemoryBlock ownedBuffer = null;

    /**
     * fieldOffset pads targetBuffer and ptrOffset picks the slot in it; with 8-byte pointers the
     * block is 115 bytes and the slot spans bytes 78 to 85.
     */
    private static int fieldOffset;

    private static int ptrOffset;

    /**
     * countBuffer, tempBuffer and sharedBuffer form the group that readInt rebuilds on each call
     * and releaseTempBuffers frees.
     */
    private MemoryBlock countBuffer = null;

    private MemoryBlock tempBuffer = null;

    private MemoryBlock sharedBuffer = null;

    /**
     * intOffset pads countBuffer and longOffset picks the slot in it; with 4-byte ints the block
     * is 127 bytes and the int sits at bytes 78 to 81.
     */
    private static int intOffset;

    private static int longOffset;

    private static long key;

    static {
        // Must run before decodeString, which mixes key into every char it returns.
        setKey();
        label = new String(decodeString("").intern());
        // Each padding value exceeds its paired offset plus the slot width, so every slot lies
        // inside its block: 100 < 139, 78 + 8 <= 115 and 78 + 4 <= 127.
        sizeHint = 139;
        baseOffset = 100;
        fieldOffset = 107;
        ptrOffset = 78;
        intOffset = 123;
        longOffset = 78;
    }

    @Override
    protected void finalize() {
        // Frees native memory when the object is collected if releaseAll was not called earlier.
        releaseAll();
    }

    /**
     * Each field is nulled in a finally block, so a dispose that throws still clears its field and
     * a later call cannot dispose it twice; the exception still propagates and skips the blocks
     * after it.
     */
    protected void releaseBuffers() {
        if (buffer != null) {
            try {
                buffer.dispose();
            } finally {
                buffer = null;
            }
        }
        if (pointerBuffer != null) {
            try {
                pointerBuffer.dispose();
            } finally {
                pointerBuffer = null;
            }
        }
        if (outputBuffer != null) {
            try {
                outputBuffer.dispose();
            } finally {
                outputBuffer = null;
            }
        }
    }

    /**
     * Stores the value in a new native long, scrambled byte by byte with a rolling mask.
     */
    private MemoryBlock createLongBuffer(long value) {
        // Every catch funnels through rethrow, so checked reflection exceptions leave the method
        // undeclared.
        try {
            int mask = 316274873;
            MemoryBlock block = new MemoryBlock(Native.getNativeSize(long.class) * 1);
            byte[] data = new byte[Native.getNativeSize(long.class) / Native.getNativeSize(byte.class)];
            for (int i = 0; i < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); i++) {
                // Shift binds tighter than &, so this isolates byte i of value, least significant
                // first; the byte cast drops any sign bits from the arithmetic shift.
                data[i] = (byte) (int) ((value & 255L << i * 8) >> i * 8);
            }
            for (int i = 0; i < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); i++) {
                // The next mask multiplier comes from the byte before masking, so each output byte
                // depends on all earlier input bytes.
                int multiplier = ~(0xff & data[i]);
                // Example for value 0: byte 0 becomes 0x00 ^ 0xB9 = 0xB9, the low byte of
                // 316274873 (0x12D9F8B9), and multiplier is ~0 = -1, so the mask for byte 1
                // becomes its negation.
                data[i] = (byte) (data[i] ^ (byte) (0xff & mask));
                // With 4-byte ints the shift is simply i for the eight bytes of a long; at i = 0
                // the right shift is 31, which leaves a positive mask unchanged before the
                // multiply.
                int shift = i % (Native.getNativeSize(int.class) * 8);
                mask = (mask << shift | mask >>> Native.getNativeSize(int.class) * 8 - 1 - shift) * multiplier;
            }
            // Reassembles the masked bytes in the same least-significant-first order they were
            // taken apart.
            long product = 0L;
            for (int j = 0; j < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); j++) {
                product |= (long) (0xff & data[j]) << j * 8;
            }
            try {
                // Reflective invoke wraps errors from the target in a wrapper exception, so the
                // handler rethrows its cause to surface the original error.
                MemoryBlock.class.getMethod("setLong", long.class, long.class).invoke(block, 0L, product);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            return block;
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Allocates a fresh buffer of the given size and rebuilds the pointer and output buffers for it.
     */
    public void reallocate(int newSize) {
        // Rebuilding outputBuffer after pointerBuffer matters because outputBuffer encodes
        // pointerBuffer's own address, which changes with each new allocation.
        try {
            size = newSize;
            if (buffer != null) {
                try {
                    buffer.dispose();
                } finally {
                    buffer = null;
                }
            }
            // Example: newSize 8 allocates 8 + 139 = 147 bytes, and the slot at byte 100 leaves 47
            // bytes before the end.
            buffer = new MemoryBlock(Native.getNativeSize(byte.class) * newSize + sizeHint);
            if (pointerBuffer != null) {
                try {
                    pointerBuffer.dispose();
                } finally {
                    pointerBuffer = null;
                }
            }
            pointerBuffer = new MemoryBlock(Native.getNativeSize(long.class) * 1);
            long nativeLong;
            try {
                // The Long returned by this reflective static nativeValue call is used as the
                // block's raw native address.
                nativeLong = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, buffer);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            // pointerBuffer will hold the address of byte baseOffset inside buffer, not the start
            // of buffer.
            long address = nativeLong + baseOffset;
            Object jnaPtr;
            try {
                // Wraps the computed raw address in a pointer object built through its long
                // constructor so it can be written with setPointer.
                jnaPtr = Class.forName("").getDeclaredConstructor(long.class).newInstance(address);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            try {
                MemoryBlock.class.getMethod("setPointer", long.class, Class.forName(""))
                        .invoke(pointerBuffer, 0L, jnaPtr);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            if (outputBuffer != null) {
                try {
                    outputBuffer.dispose();
                } finally {
                    outputBuffer = null;
                }
            }
            long pointerValue;
            try {
                // The address of pointerBuffer itself, which createLongBuffer scrambles into
                // outputBuffer for the native call in readInt.
                pointerValue = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, pointerBuffer);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            outputBuffer = createLongBuffer(pointerValue);
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Rebuilds the whole first group sized for one pointer, then overwrites pointerBuffer's slot
     * with the caller's pointer; outputBuffer still encodes pointerBuffer's address, so the native
     * side reaches the given pointer through it.
     */
    public void setTarget(Pointer pointer) {
        try {
            reallocate(Native.POINTER_SIZE);
            try {
                MemoryBlock.class.getMethod("setPointer", long.class, Class.forName(""))
                        .invoke(pointerBuffer, 0L, pointer);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    protected void releaseHandles() {
        if (targetBuffer != null) {
            try {
                targetBuffer.dispose();
            } finally {
                targetBuffer = null;
            }
        }
        if (rawBuffer != null) {
            try {
                rawBuffer.dispose();
            } finally {
                rawBuffer = null;
            }
        }
        if (ownedBuffer != null) {
            try {
                ownedBuffer.dispose();
            } finally {
                ownedBuffer = null;
            }
        }
    }

    /**
     * Unlike createLongBuffer, applies one fixed XOR to the whole long; XOR with the same constant
     * restores the value.
     */
    private MemoryBlock keyedBufferFromLong(long value) {
        try {
            MemoryBlock block = new MemoryBlock(Native.getNativeSize(long.class) * 1);
            long keyed = value ^ 0x4f82b312L;
            try {
                MemoryBlock.class.getMethod("setLong", long.class, long.class).invoke(block, 0L, keyed);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            return block;
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Second group: ownedBuffer carries rawBuffer's address, rawBuffer carries the address of slot
     * ptrOffset in targetBuffer, and getTargetPointer reads that same slot.
     */
    public void initKey() {
        try {
            if (targetBuffer != null) {
                try {
                    targetBuffer.dispose();
                } finally {
                    targetBuffer = null;
                }
            }
            targetBuffer = new MemoryBlock(Native.POINTER_SIZE * 1 + fieldOffset);
            if (rawBuffer != null) {
                try {
                    rawBuffer.dispose();
                } finally {
                    rawBuffer = null;
                }
            }
            rawBuffer = new MemoryBlock(Native.getNativeSize(long.class) * 1);
            long nativeLong;
            try {
                nativeLong = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, targetBuffer);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            long address = nativeLong + ptrOffset;
            Object jnaPtr;
            try {
                jnaPtr = Class.forName("").getDeclaredConstructor(long.class).newInstance(address);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            try {
                MemoryBlock.class.getMethod("setPointer", long.class, Class.forName(""))
                        .invoke(rawBuffer, 0L, jnaPtr);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            if (ownedBuffer != null) {
                try {
                    ownedBuffer.dispose();
                } finally {
                    ownedBuffer = null;
                }
            }
            long rawValue;
            try {
                rawValue = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, rawBuffer);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            // The XOR key differs from the one maskedBufferFromLong uses, so the two handles
            // passed to the native call are keyed differently.
            ownedBuffer = keyedBufferFromLong(rawValue);
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Returns the pointer stored in the target buffer, setting the buffers up first if needed.
     */
    public Pointer getTargetPointer() {
        try {
            // Lazily builds the group, so the first call works without a prior initKey.
            if (targetBuffer == null) {
                initKey();
            }
            // Reads the slot whose address rawBuffer holds, picking up whatever was written there
            // through that handle.
            long offset = ptrOffset;
            Pointer pointer;
            try {
                pointer = (Pointer) MemoryBlock.class.getMethod("getPointer", long.class)
                        .invoke(targetBuffer, offset);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            return pointer;
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Frees the group readInt allocates; each call to readInt replaces it anyway, so this matters
     * mainly at shutdown.
     */
    protected void releaseTempBuffers() {
        if (countBuffer != null) {
            try {
                countBuffer.dispose();
            } finally {
                countBuffer = null;
            }
        }
        if (tempBuffer != null) {
            try {
                tempBuffer.dispose();
            } finally {
                tempBuffer = null;
            }
        }
        if (sharedBuffer != null) {
            try {
                sharedBuffer.dispose();
            } finally {
                sharedBuffer = null;
            }
        }
    }

    private MemoryBlock maskedBufferFromLong(long value) {
        try {
            MemoryBlock block = new MemoryBlock(Native.getNativeSize(long.class) * 1);
            // Same scheme as keyedBufferFromLong, but with its own constant.
            long masked = value ^ 0x56313e5fL;
            try {
                MemoryBlock.class.getMethod("setLong", long.class, long.class).invoke(block, 0L, masked);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
            return block;
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Lets the native side fill a fresh int buffer from the output and owned buffers and returns the value.
     * @throws IOException if the output or owned buffer has not been set up
     */
    public int readInt() throws IOException {
        try {
            // Requires reallocate or setTarget (for outputBuffer) and initKey (for ownedBuffer) to
            // have run first; otherwise no native call is made and an IOException is thrown.
            if (outputBuffer != null && ownedBuffer != null) {
                if (countBuffer != null) {
                    try {
                        countBuffer.dispose();
                    } finally {
                        countBuffer = null;
                    }
                }
                // Example: with 4-byte ints the block is 4 + 123 = 127 bytes, and the int is
                // expected at byte 78.
                countBuffer = new MemoryBlock(Native.getNativeSize(int.class) * 1 + intOffset);
                if (tempBuffer != null) {
                    try {
                        tempBuffer.dispose();
                    } finally {
                        tempBuffer = null;
                    }
                }
                tempBuffer = new MemoryBlock(Native.getNativeSize(long.class) * 1);
                long nativeLong;
                try {
                    nativeLong = (Long) Class.forName("")
                            .getMethod("nativeValue", Class.forName("")).invoke(null, countBuffer);
                } catch (Throwable ex) {
                    Throwable cause = ex.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw ex;
                }
                // tempBuffer gets the address of byte longOffset in countBuffer, the spot where
                // the result is read after the native call.
                long address = nativeLong + longOffset;
                Object jnaPtr;
                try {
                    jnaPtr = Class.forName("").getDeclaredConstructor(long.class).newInstance(address);
                } catch (Throwable ex) {
                    Throwable cause = ex.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw ex;
                }
                try {
                    MemoryBlock.class.getMethod("setPointer", long.class, Class.forName(""))
                            .invoke(tempBuffer, 0L, jnaPtr);
                } catch (Throwable ex) {
                    Throwable cause = ex.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw ex;
                }
                if (sharedBuffer != null) {
                    try {
                        sharedBuffer.dispose();
                    } finally {
                        sharedBuffer = null;
                    }
                }
                long tempValue;
                try {
                    tempValue = (Long) Class.forName("")
                            .getMethod("nativeValue", Class.forName("")).invoke(null, tempBuffer);
                } catch (Throwable ex) {
                    Throwable cause = ex.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw ex;
                }
                // sharedBuffer encodes tempBuffer's address, giving the native function a route
                // back to the result slot in countBuffer.
                sharedBuffer = maskedBufferFromLong(tempValue);
                // The order of arguments is the result handle, then the reallocate group's handle,
                // then the initKey group's handle.
                IdpLibraryHash3b.INSTANCE._YA1dvfMkQoLmBdcnFnVCj1uqgFcW6nVW(sharedBuffer, outputBuffer, ownedBuffer);
                long offset = longOffset;
                int intVal;
                try {
                    // Reads the int from the same offset whose address was handed over through
                    // tempBuffer.
                    intVal = (Integer) MemoryBlock.class.getMethod("getInt", long.class)
                            .invoke(countBuffer, offset);
                } catch (Throwable ex) {
                    Throwable cause = ex.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw ex;
                }
                return intVal;
            }
            // Reached only when one of the two required handles is null.
            throw new IOException(decodeString("").intern());
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Frees all three groups in the order they are built; a failing dispose in an earlier group
     * skips the later ones.
     */
    public void releaseAll() {
        releaseBuffers();
        releaseHandles();
        releaseTempBuffers();
    }

    /**
     * The first four permuted chars act as a per-string key and are left out of the result.
     */
    private static String decodeString(String s) {
        char[] chars = s != null ? s.toCharArray() : null;
        char[] decoded = CharPermuter.permute(key, chars);
        for (int i = 4; i < decoded.length; i++) {
            // Each later char is XORed with one of the first four chars, chosen by cycling through
            // them, and with (i - 4) times key truncated to a char, so repeated plaintext chars
            // decode differently.
            decoded[i] = (char) (decoded[i] ^ decoded[i % 4] ^ (i - 4) * key);
        }
        return new String(decoded, 4, decoded.length - 4);
    }

    /**
     * Kept separate from the static initializer, which calls it before any decoding.
     */
    static void setKey() {
        key = -2021853547125575329L;
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception escape without being declared; callers
        // write throw rethrow(ex) so the compiler sees the path end.
        throw (T) thrown;
    }

    /**
     * Non-static inner subclass of Memory, so each block is tied to a NativeBuffer instance; sizes
     * are in bytes.
     */
    class MemoryBlock extends Memory {

        public MemoryBlock(long size) {
            super(size);
        }

        /**
         * Declared public so the release and rebuild methods in NativeBuffer can free each block
         * directly.
         */
        @Override
        public void dispose() {
            super.dispose();
        }
    }
}
