/*
 * Allocates groups of native memory blocks through JNA, fills them with a pointer, a byte array,
 * an int or an int array, and passes address-derived values from them to a native call whose int
 * result it returns. Six groups share one layout: a data block with a fixed amount of extra
 * padding, a pointer-sized block holding a pointer to a fixed offset inside the data block, and a
 * long-sized block holding that pointer block's address combined with a constant or a rolling byte
 * key. The int group instead stores the int's own address, combined with a constant, with no
 * pointer block between. The write and read methods copy data at the same offset the pointer
 * refers to. evaluate requires all six input groups to be prepared first, builds a seventh group
 * for its result, and reads the int back from it after the native call.
 */
package util.nativemem;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.io.IOException;

import util.cipher2.CharPermuter;

public class NativeBuffer6 {

    /**
     * Set once in the static initializer to a fresh String copy of an interned decoded text, so it
     * is never the same object as the interned instance.
     */
    public static String defaultName;

    /**
     * Requested byte count from reserve, followed by the group it builds: the padded data block,
     * the pointer block aimed inside it, and the block holding the pointer block's address XORed
     * by bufferFromLong.
     */
    private int fMaxRequirement = 0;
    private NativeBlock fCursorBlock = null;
    private NativeBlock fWriteBlock = null;
    private NativeBlock fLengthBlock = null;

    /**
     * Requested size and blocks for allocateHeader; fChildLinkBlock holds the pointer block's
     * address as transformed by headerFromLong.
     */
    private int fByteSize = 0;
    private NativeBlock fParentBlock = null;
    private NativeBlock fNextLinkBlock = null;
    private NativeBlock fChildLinkBlock = null;

    /**
     * Requested size and blocks for allocateHead; fCursorPointerBlock holds the pointer block's
     * address XORed by headerFromLong2.
     */
    private int fReferenceCount = 0;
    private NativeBlock fAlignedDataBlock = null;
    private NativeBlock fSecondaryParentBlock = null;
    private NativeBlock fCursorPointerBlock = null;

    /**
     * The int group written by writeInt: fBitLength holds the padded int, and fIteratorBlock holds
     * the int's own address XORed by flagFromLong.
     */
    private NativeBlock fBitLength = null;
    private NativeBlock fIteratorBlock = null;

    /**
     * fCapacity is the byte count readBytes copies back, so it must match the size of the current
     * fOffsetBlock; the three blocks form the output group from allocateOutput.
     */
    private int fCapacity = 0;
    private NativeBlock fOffsetBlock = null;
    private NativeBlock fEntryBlock = null;
    private NativeBlock fReleaseBlock = null;

    /**
     * fFlags is the int count readInts copies back, set together with fHandleBlock in
     * allocateInts; the blocks form the int-array group.
     */
    private int fFlags = 0;
    private NativeBlock fHandleBlock = null;
    private NativeBlock fSubBlock = null;
    private NativeBlock fTempBlock = null;

    /**
     * Result group built inside evaluate: fMarkedBlock receives the int result, fInitialBlock2
     * points into it, and fResultKeyBlock holds fInitialBlock2's address as transformed by
     * resultFromLong.
     */
    private NativeBlock fMarkedBlock = null;
    private NativeBlock fInitialBlock2 = null;
    private NativeBlock fResultKeyBlock = null;

    /** Each pair: extra bytes allocated for a data block, and the offset its pointer block points to. */
    private static int seedA;
    private static int seedB;
    private static int seedC;
    private static int seedD;
    private static int seedE;
    private static int seedF;
    private static int seedG;
    private static int seedH;
    private static int seedI;
    private static int seedJ;
    private static int seedK;
    private static int seedL;
    private static int seedM;
    private static int seedN;
    /**
     * Read by decodeText as both the permutation key and the per-index XOR multiplier; assigned
     * only in initConstants.
     */
    private static long magicKey;

    static {

        // Must run before decodeText below, because decodeText reads magicKey, which would still
        // be zero at this point without this call.
        initConstants();

        defaultName = new String(NativeBuffer6.decodeText("").intern());

        // Each pair's offset is smaller than its padding, so the region starting at the offset
        // always fits: for seedA and seedB, reserve(16) allocates 141 bytes and uses bytes 78
        // through 93.
        seedA = 125;
        seedB = 78;

        seedC = 125;
        seedD = 96;

        seedE = 111;
        seedF = 82;

        // The int group pads by 143 bytes and stores the int at offset 98, so bytes 98 to 101 of
        // the 147-byte block hold it.
        seedG = 143;
        seedH = 98;

        seedI = 127;
        seedJ = 84;

        seedK = 127;
        seedL = 102;

        // The result int sits at offset 88 of a 129-byte block, the 4-byte int plus the 125 extra
        // bytes.
        seedM = 125;
        seedN = 88;

    }

    @Override
    protected void finalize() {

        // Frees every native block when the object is collected; calling disposeAll directly first
        // is harmless, because each field is already null by then and is skipped.
        disposeAll();

    }

    /**
     * Frees the reserve group; a block is disposed only when its field is non-null, so repeated
     * calls do nothing.
     */
    protected void disposeReadBuffers() {

        // The finally clears the field even if dispose throws, so a later dispose pass never
        // touches the same block again.
        if (null != fCursorBlock) {
            try {
                fCursorBlock.dispose();
            } finally {
                fCursorBlock = null;
            }
        }

        if (null != fWriteBlock) {
            try {
                fWriteBlock.dispose();
            } finally {
                fWriteBlock = null;
            }
        }

        if (null != fLengthBlock) {
            try {
                fLengthBlock.dispose();
            } finally {
                fLengthBlock = null;
            }
        }
    }

    /**
     * XORs the value with a constant that fits in 32 bits, so only the low four bytes of the
     * address change; for example 0x1000 becomes 0x2d595ab1.
     */
    private NativeBlock bufferFromLong(long aValue) {

        // Native.getNativeSize(long.class) is 8, so the block holds exactly one long, written at
        // offset 0.
        NativeBlock block = new NativeBlock(Native.getNativeSize(long.class) * 1);
        block.setLong(0, aValue ^ 0x2d594ab1L);
        return block;

    }

    /**
     * Rebuilds the reserve group in three steps: the data block, then a pointer block aimed at
     * data address plus seedB, then the XORed address of the pointer block. Each old block is
     * disposed right before its replacement is made. If any step throws, the fields from the steps
     * that already ran keep their new blocks while the rest are left null, which makes evaluate
     * reject the state.
     */
    public void reserve(final int aBytes) {
        try {

            // Only recorded; readers of this group copy at the fixed offset and do not use this
            // count.
            fMaxRequirement = aBytes;

            if (null != fCursorBlock) {
                try {
                    fCursorBlock.dispose();
                } finally {
                    fCursorBlock = null;
                }
            }

            // Byte size times aBytes plus 125 padding bytes; reserve(8) allocates 133 bytes and
            // the pointer below targets base plus 78.
            fCursorBlock = new NativeBlock(Native.getNativeSize(byte.class) * aBytes + seedA);

            if (null != fWriteBlock) {
                try {
                    fWriteBlock.dispose();
                } finally {
                    fWriteBlock = null;
                }
            }

            // A single pointer-sized slot; its own address, not the data address, ends up in
            // fLengthBlock.
            fWriteBlock = new NativeBlock(Native.getNativeSize(long.class) * 1);

            long dataAddress;
            try {
                // Looks up a class by name and calls its static nativeValue method on the block to
                // get the raw address; the result is unboxed from Long.
                dataAddress = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, fCursorBlock);
            } catch (Throwable e) {
                // Reflection reports exceptions thrown inside the called method wrapped in another
                // exception; rethrowing the cause, when there is one, surfaces the underlying
                // error instead of the wrapper.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            Object dataPointer;
            try {
                // Builds an object from the raw address plus seedB through a constructor that
                // takes a long, giving a pointer value aimed at offset 78 inside the data block.
                dataPointer = Class.forName("").getDeclaredConstructor(long.class).newInstance(dataAddress + seedB);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            try {
                // Stores that pointer at offset 0 of fWriteBlock through a reflectively found
                // setPointer overload, so fWriteBlock refers into fCursorBlock.
                NativeBlock.class.getMethod("setPointer", long.class, Class.forName(""))
                        .invoke(fWriteBlock, 0L, dataPointer);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

            if (null != fLengthBlock) {
                try {
                    fLengthBlock.dispose();
                } finally {
                    fLengthBlock = null;
                }
            }

            long pointerAddress;
            try {
                pointerAddress = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, fWriteBlock);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // The stored value is the pointer block's address XORed by bufferFromLong, not the
            // data address itself.
            fLengthBlock = bufferFromLong(pointerAddress);

        } catch (Throwable thrown) {
            // rethrow lets checked Throwables from the reflective calls escape a method that
            // declares no checked exceptions.
            throw rethrow(thrown);
        }
    }

    /**
     * Builds the reserve group sized for one pointer and then overwrites the slot in fWriteBlock
     * with aPointer, so fWriteBlock refers to the caller's memory instead of fCursorBlock;
     * fLengthBlock still holds the XORed address of fWriteBlock.
     */
    public void writePointer(final Pointer aPointer) {
        try {

            reserve(Native.POINTER_SIZE);
            try {
                // Must follow reserve, because reserve replaces fWriteBlock and would discard a
                // pointer written before it.
                NativeBlock.class.getMethod("setPointer", long.class, Class.forName(""))
                        .invoke(fWriteBlock, 0L, aPointer);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Frees the allocateHeader group, clearing each field even if dispose throws.
     */
    protected void disposeHeaderBuffers() {

        if (null != fParentBlock) {
            try {
                fParentBlock.dispose();
            } finally {
                fParentBlock = null;
            }
        }

        if (null != fNextLinkBlock) {
            try {
                fNextLinkBlock.dispose();
            } finally {
                fNextLinkBlock = null;
            }
        }

        if (null != fChildLinkBlock) {
            try {
                fChildLinkBlock.dispose();
            } finally {
                fChildLinkBlock = null;
            }
        }

    }

    /** Splits the value into bytes, masks each with a rolling key, then packs them back. */
    private NativeBlock headerFromLong(long aValue) {

        // Starting key; it changes after each byte, so the same byte value at different positions
        // is masked differently.
        int key = 539412156;
        NativeBlock block = new NativeBlock(Native.getNativeSize(long.class) * 1);
        byte[] bytes = new byte[Native.getNativeSize(long.class) / Native.getNativeSize(byte.class)];

        for (int index = 0; index < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); index++) {
            // Extracts byte index in little-endian order; the cast keeps only the low eight bits,
            // so sign extension from the shift at index 7 has no effect.
            bytes[index] = (byte) ((aValue & (255L << (index * 8))) >> (index * 8));
        }

        for (int index = 0; index < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); index++) {
            byte current = bytes[index];
            // XORs with the key's low byte; key 539412156 has low byte 0xBC, so a first byte 0x02
            // becomes 0xBE.
            bytes[index] = (byte) (current ^ (byte) (0xff & key));
            int bits = Native.getNativeSize(int.class) * 8;
            // Combines a left shift by index with an unsigned right shift by 31 minus index, then
            // multiplies by the complement of the unmasked byte. Tracing aValue 0x0102: after byte
            // 0 the key becomes 539412156 times -3, whose low byte 0xCC turns byte 1 from 0x01
            // into 0xCD. Because the key depends on the unmasked bytes, replaying these steps in
            // order restores the value.
            key = ((key << (index % bits)) | (key >>> (bits - 1 - index % bits))) * ~(0xff & current);
        }

        long packed = 0L;
        for (int index = 0; index < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); index++) {
            // Repacks the masked bytes little-endian; the 0xff mask keeps negative bytes from
            // setting the upper bits.
            packed |= (long) (0xff & bytes[index]) << (index * 8);
        }

        block.setLong(0, packed);
        return block;

    }

    /**
     * Same three-step build as reserve, using seedC padding and seedD offset, with the final
     * address transformed by headerFromLong rather than a plain XOR; a failure part way leaves
     * later fields null.
     */
    public void allocateHeader(final int aHeapSize) {
        try {

            fByteSize = aHeapSize;

            if (null != fParentBlock) {
                try {
                    fParentBlock.dispose();
                } finally {
                    fParentBlock = null;
                }
            }

            // For example, an 8-byte header allocates 133 bytes, and the pointer targets base plus
            // 96.
            fParentBlock = new NativeBlock(Native.getNativeSize(byte.class) * aHeapSize + seedC);

            if (null != fNextLinkBlock) {
                try {
                    fNextLinkBlock.dispose();
                } finally {
                    fNextLinkBlock = null;
                }
            }

            fNextLinkBlock = new NativeBlock(Native.getNativeSize(long.class) * 1);

            long dataAddress;
            try {
                dataAddress = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, fParentBlock);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            Object dataPointer;
            try {
                dataPointer = Class.forName("").getDeclaredConstructor(long.class).newInstance(dataAddress + seedD);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            try {
                NativeBlock.class.getMethod("setPointer", long.class, Class.forName(""))
                        .invoke(fNextLinkBlock, 0L, dataPointer);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

            if (null != fChildLinkBlock) {
                try {
                    fChildLinkBlock.dispose();
                } finally {
                    fChildLinkBlock = null;
                }
            }

            long pointerAddress;
            try {
                pointerAddress = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, fNextLinkBlock);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // fChildLinkBlock is one of the six blocks evaluate requires to be non-null.
            fChildLinkBlock = headerFromLong(pointerAddress);

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Sizes the header group for one pointer and then replaces the pointer in fNextLinkBlock with
     * aPointer; the order matters because allocateHeader recreates fNextLinkBlock.
     */
    public void attachPointerTail(final Pointer aPointer) {
        try {

            allocateHeader(Native.POINTER_SIZE);
            try {
                NativeBlock.class.getMethod("setPointer", long.class, Class.forName(""))
                        .invoke(fNextLinkBlock, 0L, aPointer);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Frees the allocateHead group, clearing each field even if dispose throws.
     */
    protected void disposeTrailers() {

        if (null != fAlignedDataBlock) {
            try {
                fAlignedDataBlock.dispose();
            } finally {
                fAlignedDataBlock = null;
            }
        }

        if (null != fSecondaryParentBlock) {
            try {
                fSecondaryParentBlock.dispose();
            } finally {
                fSecondaryParentBlock = null;
            }
        }

        if (null != fCursorPointerBlock) {
            try {
                fCursorPointerBlock.dispose();
            } finally {
                fCursorPointerBlock = null;
            }
        }

    }

    /**
     * Plain XOR with a 32-bit constant, so only the low four bytes of the address change.
     */
    private NativeBlock headerFromLong2(long aValue) {

        NativeBlock block = new NativeBlock(Native.getNativeSize(long.class) * 1);
        block.setLong(0, aValue ^ 0x7942bc26L);
        return block;

    }

    /**
     * Same three-step build, using seedE (111) padding and a pointer to offset seedF (82), with
     * the final address XORed by headerFromLong2.
     */
    public void allocateHead(final int aByteArraySize) {
        try {

            fReferenceCount = aByteArraySize;

            if (null != fAlignedDataBlock) {
                try {
                    fAlignedDataBlock.dispose();
                } finally {
                    fAlignedDataBlock = null;
                }
            }

            // For a 10-byte array this allocates 121 bytes, and the data occupies bytes 82 through
            // 91.
            fAlignedDataBlock = new NativeBlock(Native.getNativeSize(byte.class) * aByteArraySize + seedE);

            if (null != fSecondaryParentBlock) {
                try {
                    fSecondaryParentBlock.dispose();
                } finally {
                    fSecondaryParentBlock = null;
                }
            }

            fSecondaryParentBlock = new NativeBlock(Native.getNativeSize(long.class) * 1);

            long dataAddress;
            try {
                dataAddress = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, fAlignedDataBlock);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            Object dataPointer;
            try {
                dataPointer = Class.forName("").getDeclaredConstructor(long.class).newInstance(dataAddress + seedF);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            try {
                NativeBlock.class.getMethod("setPointer", long.class, Class.forName(""))
                        .invoke(fSecondaryParentBlock, 0L, dataPointer);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

            if (null != fCursorPointerBlock) {
                try {
                    fCursorPointerBlock.dispose();
                } finally {
                    fCursorPointerBlock = null;
                }
            }

            long pointerAddress;
            try {
                pointerAddress = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, fSecondaryParentBlock);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            fCursorPointerBlock = headerFromLong2(pointerAddress);

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Rebuilds the head group to exactly bytes.length and copies the array to offset seedF, the
     * same offset the pointer in fSecondaryParentBlock targets; a null array throws
     * NullPointerException before anything is allocated.
     */
    public void writeBytes(byte[] bytes) throws IOException {

        allocateHead(bytes.length);
        fAlignedDataBlock.write(seedF, bytes, 0, bytes.length);

    }

    /**
     * Frees the int group, clearing each field even if dispose throws.
     */
    protected void disposeFlags() {

        if (null != fBitLength) {
            try {
                fBitLength.dispose();
            } finally {
                fBitLength = null;
            }
        }

        if (null != fIteratorBlock) {
            try {
                fIteratorBlock.dispose();
            } finally {
                fIteratorBlock = null;
            }
        }

    }

    /**
     * XOR with a 32-bit constant, applied here to the int's own address rather than to a pointer
     * block's address.
     */
    private NativeBlock flagFromLong(long aValue) {

        NativeBlock block = new NativeBlock(Native.getNativeSize(long.class) * 1);
        block.setLong(0, aValue ^ 0x60cb152cL);
        return block;

    }

    /**
     * Unlike the other groups, this one has no intermediate pointer block: fIteratorBlock stores
     * the int's address plus seedH directly.
     */
    public void writeInt(final int aValue) {
        try {

            if (null != fBitLength) {
                try {
                    fBitLength.dispose();
                } finally {
                    fBitLength = null;
                }
            }

            // 4 bytes for the int plus 143 padding, 147 bytes in total.
            fBitLength = new NativeBlock(Native.getNativeSize(int.class) * 1 + seedG);
            // Writes at offset 98, the same offset added to the address below.
            fBitLength.setInt(seedH, aValue);

            if (null != fIteratorBlock) {
                try {
                    fIteratorBlock.dispose();
                } finally {
                    fIteratorBlock = null;
                }
            }

            long valueAddress;
            try {
                valueAddress = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, fBitLength);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // Adds seedH so the stored address refers to the int itself rather than the start of
            // the padded block.
            fIteratorBlock = flagFromLong(valueAddress + seedH);

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Frees the output group, clearing each field even if dispose throws.
     */
    protected void disposeOutputBuffers() {

        if (null != fOffsetBlock) {
            try {
                fOffsetBlock.dispose();
            } finally {
                fOffsetBlock = null;
            }
        }

        if (null != fEntryBlock) {
            try {
                fEntryBlock.dispose();
            } finally {
                fEntryBlock = null;
            }
        }

        if (null != fReleaseBlock) {
            try {
                fReleaseBlock.dispose();
            } finally {
                fReleaseBlock = null;
            }
        }

    }

    /** Splits the value into bytes, masks each with a rolling key, then packs them back. */
    private NativeBlock outputFromLong(long aValue) {

        // Same byte-wise rolling mask as headerFromLong, with a different starting key.
        int key = 971442839;
        NativeBlock block = new NativeBlock(Native.getNativeSize(long.class) * 1);
        byte[] bytes = new byte[Native.getNativeSize(long.class) / Native.getNativeSize(byte.class)];

        for (int index = 0; index < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); index++) {
            bytes[index] = (byte) ((aValue & (255L << (index * 8))) >> (index * 8));
        }

        for (int index = 0; index < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); index++) {
            byte current = bytes[index];
            bytes[index] = (byte) (current ^ (byte) (0xff & key));
            int bits = Native.getNativeSize(int.class) * 8;
            key = ((key << (index % bits)) | (key >>> (bits - 1 - index % bits))) * ~(0xff & current);
        }

        long packed = 0L;
        for (int index = 0; index < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); index++) {
            packed |= (long) (0xff & bytes[index]) << (index * 8);
        }

        block.setLong(0, packed);
        return block;

    }

    /**
     * Same three-step build, using seedI (127) padding and offset seedJ (84), with the final
     * address transformed by outputFromLong; fCapacity records the size that readBytes copies
     * back.
     */
    public void allocateOutput(final int aBytes) {
        try {

            fCapacity = aBytes;

            if (null != fOffsetBlock) {
                try {
                    fOffsetBlock.dispose();
                } finally {
                    fOffsetBlock = null;
                }
            }

            // For 32 bytes this allocates 159 bytes, and the region occupies bytes 84 through 115.
            fOffsetBlock = new NativeBlock(Native.getNativeSize(byte.class) * aBytes + seedI);

            if (null != fEntryBlock) {
                try {
                    fEntryBlock.dispose();
                } finally {
                    fEntryBlock = null;
                }
            }

            fEntryBlock = new NativeBlock(Native.getNativeSize(long.class) * 1);

            long dataAddress;
            try {
                dataAddress = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, fOffsetBlock);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            Object dataPointer;
            try {
                dataPointer = Class.forName("").getDeclaredConstructor(long.class).newInstance(dataAddress + seedJ);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            try {
                NativeBlock.class.getMethod("setPointer", long.class, Class.forName(""))
                        .invoke(fEntryBlock, 0L, dataPointer);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

            if (null != fReleaseBlock) {
                try {
                    fReleaseBlock.dispose();
                } finally {
                    fReleaseBlock = null;
                }
            }

            long pointerAddress;
            try {
                pointerAddress = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, fEntryBlock);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            fReleaseBlock = outputFromLong(pointerAddress);

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Copies fCapacity bytes from offset seedJ of the output block, the offset fEntryBlock points
     * to; it throws IOException before allocateOutput or writeOutputBytes has been called, or
     * after the output group is disposed.
     */
    public byte[] readBytes() throws IOException {

        if (null == fOffsetBlock) {
            throw new IOException(decodeText("").intern());
        }

        byte[] bytes = new byte[fCapacity];
        // Reads the current block contents; a zero capacity returns an empty array.
        fOffsetBlock.read(seedJ, bytes, 0, fCapacity);
        return bytes;

    }

    /**
     * Replaces the output group with one sized to the array and copies it to offset seedJ, so a
     * later readBytes returns the same length.
     */
    public void writeOutputBytes(byte[] bytes) throws IOException {

        allocateOutput(bytes.length);
        fOffsetBlock.write(seedJ, bytes, 0, bytes.length);

    }

    /**
     * Frees the int-array group, clearing each field even if dispose throws.
     */
    protected void disposeIntBuffers() {

        if (null != fHandleBlock) {
            try {
                fHandleBlock.dispose();
            } finally {
                fHandleBlock = null;
            }
        }

        if (null != fSubBlock) {
            try {
                fSubBlock.dispose();
            } finally {
                fSubBlock = null;
            }
        }

        if (null != fTempBlock) {
            try {
                fTempBlock.dispose();
            } finally {
                fTempBlock = null;
            }
        }

    }

    /**
     * XOR with a 32-bit constant, changing only the low four bytes of the address.
     */
    private NativeBlock intsFromLong(long aValue) {

        NativeBlock block = new NativeBlock(Native.getNativeSize(long.class) * 1);
        block.setLong(0, aValue ^ 0x2cb486a2L);
        return block;

    }

    /**
     * Same three-step build for an int array, using seedK (127) padding and offset seedL (102),
     * with the final address XORed by intsFromLong.
     */
    public void allocateInts(final int aCount) {
        try {

            fFlags = aCount;

            if (null != fHandleBlock) {
                try {
                    fHandleBlock.dispose();
                } finally {
                    fHandleBlock = null;
                }
            }

            // The size is 4 times aCount plus 127; for 3 ints that is 139 bytes, with the ints in
            // bytes 102 through 113.
            fHandleBlock = new NativeBlock(Native.getNativeSize(int.class) * aCount + seedK);

            if (null != fSubBlock) {
                try {
                    fSubBlock.dispose();
                } finally {
                    fSubBlock = null;
                }
            }

            fSubBlock = new NativeBlock(Native.getNativeSize(long.class) * 1);

            long dataAddress;
            try {
                dataAddress = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, fHandleBlock);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            Object dataPointer;
            try {
                dataPointer = Class.forName("").getDeclaredConstructor(long.class).newInstance(dataAddress + seedL);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            try {
                NativeBlock.class.getMethod("setPointer", long.class, Class.forName(""))
                        .invoke(fSubBlock, 0L, dataPointer);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

            if (null != fTempBlock) {
                try {
                    fTempBlock.dispose();
                } finally {
                    fTempBlock = null;
                }
            }

            long pointerAddress;
            try {
                pointerAddress = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, fSubBlock);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            fTempBlock = intsFromLong(pointerAddress);

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Copies fFlags ints from offset seedL; it throws IOException when no int-array group exists.
     */
    public int[] readInts() throws IOException {

        if (null == fHandleBlock) {
            throw new IOException(decodeText("").intern());
        }

        int[] values = new int[fFlags];
        // The offset is in bytes, and the count is in ints.
        fHandleBlock.read(seedL, values, 0, fFlags);
        return values;

    }

    /**
     * Sizes the group to values.length and writes the ints at offset seedL, matching the pointer
     * held in fSubBlock.
     */
    public void writeInts(int[] values) throws IOException {

        allocateInts(values.length);
        fHandleBlock.write(seedL, values, 0, values.length);

    }

    /**
     * Frees the result group built by evaluate, clearing each field even if dispose throws.
     */
    protected void disposeResultBuffers() {

        if (null != fMarkedBlock) {
            try {
                fMarkedBlock.dispose();
            } finally {
                fMarkedBlock = null;
            }
        }

        if (null != fInitialBlock2) {
            try {
                fInitialBlock2.dispose();
            } finally {
                fInitialBlock2 = null;
            }
        }

        if (null != fResultKeyBlock) {
            try {
                fResultKeyBlock.dispose();
            } finally {
                fResultKeyBlock = null;
            }
        }

    }

    /** Splits the value into bytes, masks each with a rolling key, then packs them back. */
    private NativeBlock resultFromLong(long aValue) {

        // Same rolling byte mask as headerFromLong and outputFromLong, with its own starting key.
        int key = 1413305670;
        NativeBlock block = new NativeBlock(Native.getNativeSize(long.class) * 1);
        byte[] bytes = new byte[Native.getNativeSize(long.class) / Native.getNativeSize(byte.class)];

        for (int index = 0; index < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); index++) {
            bytes[index] = (byte) ((aValue & (255L << (index * 8))) >> (index * 8));
        }

        for (int index = 0; index < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); index++) {
            byte current = bytes[index];
            bytes[index] = (byte) (current ^ (byte) (0xff & key));
            int bits = Native.getNativeSize(int.class) * 8;
            key = ((key << (index % bits)) | (key >>> (bits - 1 - index % bits))) * ~(0xff & current);
        }

        long packed = 0L;
        for (int index = 0; index < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); index++) {
            packed |= (long) (0xff & bytes[index]) << (index * 8);
        }

        block.setLong(0, packed);
        return block;

    }

    /** Hands all prepared blocks to the native side and reads back the int it stores. */
    public int evaluate() throws IOException {
        try {

            // All six input groups must be prepared beforehand by reserve or writePointer,
            // allocateHeader or attachPointerTail, allocateHead or writeBytes, writeInt,
            // allocateOutput or writeOutputBytes, and allocateInts or writeInts; if any one is
            // missing, this throws IOException before anything is allocated.
            if (fLengthBlock == null || fChildLinkBlock == null || fCursorPointerBlock == null
                    || fIteratorBlock == null || fReleaseBlock == null || fTempBlock == null) {
                throw new IOException(decodeText("").intern());
            }

            if (null != fMarkedBlock) {
                try {
                    fMarkedBlock.dispose();
                } finally {
                    fMarkedBlock = null;
                }
            }

            // Fresh on every call; the old result block is disposed first, so an int returned
            // earlier is not kept here.
            fMarkedBlock = new NativeBlock(Native.getNativeSize(int.class) * 1 + seedM);

            if (null != fInitialBlock2) {
                try {
                    fInitialBlock2.dispose();
                } finally {
                    fInitialBlock2 = null;
                }
            }

            fInitialBlock2 = new NativeBlock(Native.getNativeSize(long.class) * 1);

            long dataAddress;
            try {
                dataAddress = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, fMarkedBlock);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            Object dataPointer;
            try {
                dataPointer = Class.forName("").getDeclaredConstructor(long.class).newInstance(dataAddress + seedN);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            try {
                NativeBlock.class.getMethod("setPointer", long.class, Class.forName(""))
                        .invoke(fInitialBlock2, 0L, dataPointer);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

            if (null != fResultKeyBlock) {
                try {
                    fResultKeyBlock.dispose();
                } finally {
                    fResultKeyBlock = null;
                }
            }

            long pointerAddress;
            try {
                pointerAddress = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, fInitialBlock2);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // Built with the same three-step pattern, using seedM padding and offset seedN, with
            // the address transformed by resultFromLong.
            fResultKeyBlock = resultFromLong(pointerAddress);

            // Passes the result block first and then the six input blocks; the blocks' fields are
            // not changed by this method after the call.
            IdpLibraryHash7.INSTANCE._Smm1KwaVWWLSo81Qs6rKSN(fResultKeyBlock, fLengthBlock, fChildLinkBlock,
                    fCursorPointerBlock, fIteratorBlock, fReleaseBlock, fTempBlock);

            // Reads the int at offset 88, the offset that fInitialBlock2's pointer targets, after
            // the native call returns.
            return fMarkedBlock.getInt(seedN);

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Frees all seven groups; each step skips null fields, so calling it twice, or before anything
     * is allocated, does nothing.
     */
    public void disposeAll() {

        disposeReadBuffers();
        disposeHeaderBuffers();
        disposeTrailers();
        disposeFlags();
        disposeOutputBuffers();
        disposeIntBuffers();
        disposeResultBuffers();

    }

    /**
     * Permutes the characters with magicKey and then unmixes the ones after the first four. The
     * result drops those four characters, so a permuted array of length n gives a string of length
     * n minus 4, and fewer than four characters makes the String constructor throw.
     */
    private static String decodeText(String aText) {

        // A null input is passed to the permuter as null rather than an empty array.
        char[] chars = aText != null ? aText.toCharArray() : null;
        char[] decoded = CharPermuter.permute(magicKey, chars);

        // the first four chars act as the key for the rest
        for (int index = 4; index < decoded.length; index++) {
            // The long product is XORed in, and the casts keep only the low 16 bits as the char.
            decoded[index] = (char) (int) (decoded[index] ^ decoded[index % 4] ^ (index - 4) * magicKey);
        }

        return new String(decoded, 4, decoded.length - 4);

    }

    /**
     * Package-private and called from the static initializer before any decodeText call.
     */
    static void initConstants() {

        magicKey = -321811367840533505L;

    }

    /**
     * Casting to an inferred unchecked type parameter lets a checked Throwable be thrown without
     * being declared; the return type allows callers to write throw rethrow(e), but the method
     * itself never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable err) throws T {

        throw (T) err;
    }

    /**
     * Inner, not static, so each block holds a reference to its enclosing buffer; JNA Memory
     * allocates the requested size natively.
     */
    class NativeBlock extends Memory {

        public NativeBlock(long aSize) {
            super(aSize);
        }

        /**
         * Calls the Memory implementation to release the native allocation; the outer class calls
         * it on each block before clearing the field.
         */
        @Override
        public void dispose() {
            super.dispose();
        }
    }

}
