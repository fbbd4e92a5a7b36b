/*
 * Keeps native memory blocks for a byte area and an int array, and gives a native routine masked
 * addresses that lead to them through one-slot pointer buffers; the routine writes a single int
 * back. allocate or attach builds the byte-area group and resize or writeInts builds the int
 * group. readInt needs both groups before it builds its own result group and makes the native
 * call. Addresses and pointer objects come through reflection, and every failure is rethrown
 * unchecked. close, which finalize also runs, frees all three groups.
 */
package util.nativeio;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import util.cipher2.TeaCipher;

import java.io.IOException;

public class NativeIntArray2 {
    /**
     * Byte count last given to allocate.
     */
    private int capacity;
    /**
     * valueBuf, indexBuf and rawBuf form the group that allocate builds and releaseBuffers frees.
     */
    private NativeBuffer valueBuf;
    private NativeBuffer indexBuf;
    private NativeBuffer rawBuf;
    /**
     * Element count that readInts copies out; resize sets it.
     */
    private int length;
    /**
     * dataBuf, tempBuf and tempPtrBuf form the group that resize builds and releaseTempBuffers
     * frees.
     */
    private NativeBuffer dataBuf;
    private NativeBuffer tempBuf;
    private NativeBuffer tempPtrBuf;
    /**
     * auxBuf, auxPtrBuf and spareBuf are rebuilt on every successful readInt and freed by
     * releaseIndexBuffers.
     */
    private NativeBuffer auxBuf;
    private NativeBuffer auxPtrBuf;
    private NativeBuffer spareBuf;
    public static String text;
    /**
     * decodeString passes these four chars to TeaCipher.mixBlock as its key; initStatics sets
     * them.
     */
    private static char keyA;
    private static char keyB;
    private static char keyC;
    private static char keyD;
    /**
     * pointerOffset, readOffset and spareOffset are positions inside valueBuf, dataBuf and auxBuf.
     * baseOffset, intSizeBias and elementSize are extra bytes added to those buffers' sizes.
     */
    private static int pointerOffset;
    private static int readOffset;
    private static int intSizeBias;
    private static int elementSize;
    private static int baseOffset;
    private static int spareOffset;

    static {
        // This must run before decodeString, because until it runs the key chars are still zero.
        initStatics();
        text = new String(decodeString("").intern());
        // decodeString does not read these offsets, so assigning them after text is decoded does
        // not affect it.
        baseOffset = 129;
        pointerOffset = 88;
        intSizeBias = 103;
        readOffset = 86;
        elementSize = 97;
        spareOffset = 70;
    }

    /**
     * With every buffer null, readInt and readInts throw IOException until the buffers are set up.
     */
    public NativeIntArray2() {
        this.capacity = 0;
        this.valueBuf = null;
        this.indexBuf = null;
        this.rawBuf = null;
        this.length = 0;
        this.dataBuf = null;
        this.tempBuf = null;
        this.tempPtrBuf = null;
        this.auxBuf = null;
        this.auxPtrBuf = null;
        this.spareBuf = null;
    }

    @Override
    protected void finalize() {
        // Each release method nulls its fields, so after an explicit close this finds nothing left
        // to free.
        close();
    }

    /**
     * The finally clears each field even if dispose throws, so a second call never disposes the
     * same buffer twice. Such an exception still propagates and leaves the later buffers here for
     * a later call.
     */
    protected void releaseBuffers() {
        if (this.valueBuf != null) {
            try {
                this.valueBuf.dispose();
            }
            finally {
                this.valueBuf = null;
            }
        }
        if (this.indexBuf != null) {
            try {
                this.indexBuf.dispose();
            }
            finally {
                this.indexBuf = null;
            }
        }
        if (this.rawBuf != null) {
            try {
                this.rawBuf.dispose();
            }
            finally {
                this.rawBuf = null;
            }
        }
    }

    // Splits the value into bytes, XORs each one with a rolling key and stores the reassembled value
    private NativeBuffer wrapLongMasked(long value) {
        // The key is updated from each original byte, so the mask for byte i depends on all
        // earlier bytes of the value.
        int key = 228276348;
        NativeBuffer buffer = new NativeBuffer(Native.getNativeSize(long.class) * 1);
        byte[] bytes = new byte[Native.getNativeSize(long.class) / Native.getNativeSize(byte.class)];
        for (int i = 0; i < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); i++) {
            // Byte order is little-endian: for a value of 0x0102, bytes[0] is 0x02 and bytes[1] is
            // 0x01. Casting to byte keeps only the low 8 bits, so sign extension from the shift
            // has no effect.
            bytes[i] = (byte) ((value & 255L << i * 8) >> i * 8);
        }
        for (int i = 0; i < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); i++) {
            // The inverted value is taken from the byte before it is masked; for example, original
            // byte 0x02 gives ~2 = -3.
            int inverted = ~(0xff & bytes[i]);
            bytes[i] = (byte) (bytes[i] ^ (byte) (0xff & key));
            // i stays below 8, so shift always equals i.
            int shift = i % (Native.getNativeSize(int.class) * 8);
            // For i = 0 this ORs bit 31 of the key into bit 0 and multiplies by inverted; the low
            // 8 bits of the result mask the next byte.
            key = (key << shift | key >>> Native.getNativeSize(int.class) * 8 - 1 - shift) * inverted;
        }
        long result = 0L;
        // The masked bytes are put back together in the same little-endian order.
        for (int i = 0; i < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); i++) {
            result |= (long) (0xff & bytes[i]) << i * 8;
        }
        buffer.setLong(0L, result);
        return buffer;
    }

    /**
     * Builds a chain of buffers: rawBuf holds the masked address of indexBuf, and indexBuf points
     * into valueBuf. For example, n = 8 gives a 137-byte valueBuf whose data starts at offset 88.
     * Any earlier group is freed first.
     */
    public void allocate(int n) {
        try {
            this.capacity = n;
            if (null != this.valueBuf) {
                try {
                    this.valueBuf.dispose();
                }
                finally {
                    this.valueBuf = null;
                }
            }
            this.valueBuf = new NativeBuffer(Native.getNativeSize(byte.class) * n + baseOffset);
            if (null != this.indexBuf) {
                try {
                    this.indexBuf.dispose();
                }
                finally {
                    this.indexBuf = null;
                }
            }
            this.indexBuf = new NativeBuffer(Native.getNativeSize(long.class) * 1);
            long valueAddress;
            try {
                // The reflectively found static nativeValue is called with the buffer, and its
                // Long result is used as that buffer's base address.
                valueAddress = (Long) Class.forName("").getMethod("nativeValue", Class.forName(""))
                        .invoke(null, this.valueBuf);
            }
            catch (Throwable e) {
                // A reflective call wraps the exception it hits; the cause is thrown instead so
                // the caller sees the real failure.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            Object pointer;
            try {
                // Builds a pointer object from a raw address through a constructor that takes a
                // long, here 88 bytes past valueBuf's start.
                pointer = Class.forName("").getDeclaredConstructor(long.class)
                        .newInstance(valueAddress + pointerOffset);
            }
            catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            try {
                // indexBuf slot 0 now points into valueBuf, and rawBuf will lead to that slot.
                NativeBuffer.class.getMethod("setPointer", long.class, Class.forName(""))
                        .invoke(this.indexBuf, 0L, pointer);
            }
            catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            if (null != this.rawBuf) {
                try {
                    this.rawBuf.dispose();
                }
                finally {
                    this.rawBuf = null;
                }
            }
            long indexAddress;
            try {
                indexAddress = (Long) Class.forName("").getMethod("nativeValue", Class.forName(""))
                        .invoke(null, this.indexBuf);
            }
            catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // Only the masked form of indexBuf's address is kept; the native side receives rawBuf.
            this.rawBuf = this.wrapLongMasked(indexAddress);
        }
        catch (Throwable t) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler.
            throw sneakyThrow(t);
        }
    }

    /**
     * After a normal allocate, indexBuf's slot is overwritten with the caller's pointer, so the
     * chain from rawBuf leads to that memory instead of valueBuf. rawBuf still stays valid because
     * indexBuf itself is kept.
     */
    public void attach(Pointer pointer) {
        try {
            this.allocate(Native.POINTER_SIZE);
            try {
                NativeBuffer.class.getMethod("setPointer", long.class, Class.forName(""))
                        .invoke(this.indexBuf, 0L, pointer);
            }
            catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    protected void releaseTempBuffers() {
        if (this.dataBuf != null) {
            try {
                this.dataBuf.dispose();
            }
            finally {
                this.dataBuf = null;
            }
        }
        if (this.tempBuf != null) {
            try {
                this.tempBuf.dispose();
            }
            finally {
                this.tempBuf = null;
            }
        }
        if (this.tempPtrBuf != null) {
            try {
                this.tempPtrBuf.dispose();
            }
            finally {
                this.tempPtrBuf = null;
            }
        }
    }

    /**
     * Plain XOR with a fixed constant; XORing again with the same constant gives the address back.
     */
    private NativeBuffer wrapLong(long value) {
        NativeBuffer buffer = new NativeBuffer(Native.getNativeSize(long.class) * 1);
        buffer.setLong(0L, value ^ 0x3b8c8bd0L);
        return buffer;
    }

    /**
     * Replaces the int group: for n = 3, dataBuf is 4*3+103 = 115 bytes and the ints sit at
     * offsets 86 to 97. Because readOffset is smaller than intSizeBias, every n fits. Earlier
     * contents are not carried over.
     */
    public void resize(int n) {
        try {
            this.length = n;
            if (null != this.dataBuf) {
                try {
                    this.dataBuf.dispose();
                }
                finally {
                    this.dataBuf = null;
                }
            }
            this.dataBuf = new NativeBuffer(Native.getNativeSize(int.class) * n + intSizeBias);
            if (null != this.tempBuf) {
                try {
                    this.tempBuf.dispose();
                }
                finally {
                    this.tempBuf = null;
                }
            }
            this.tempBuf = new NativeBuffer(Native.getNativeSize(long.class) * 1);
            long dataAddress;
            try {
                dataAddress = (Long) Class.forName("").getMethod("nativeValue", Class.forName(""))
                        .invoke(null, this.dataBuf);
            }
            catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            Object pointer;
            try {
                // The pointer marks readOffset, the same position that readInts and writeInts use,
                // so the native side sees the start of the array.
                pointer = Class.forName("").getDeclaredConstructor(long.class)
                        .newInstance(dataAddress + readOffset);
            }
            catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            try {
                NativeBuffer.class.getMethod("setPointer", long.class, Class.forName(""))
                        .invoke(this.tempBuf, 0L, pointer);
            }
            catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            if (null != this.tempPtrBuf) {
                try {
                    this.tempPtrBuf.dispose();
                }
                finally {
                    this.tempPtrBuf = null;
                }
            }
            long tempAddress;
            try {
                tempAddress = (Long) Class.forName("").getMethod("nativeValue", Class.forName(""))
                        .invoke(null, this.tempBuf);
            }
            catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // tempPtrBuf holds tempBuf's address masked by wrapLong, and it is passed to the
            // native call.
            this.tempPtrBuf = this.wrapLong(tempAddress);
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Throws IOException before any resize; otherwise copies length ints starting at offset 86.
     */
    public int[] readInts() throws IOException {
        if (null == this.dataBuf) {
            throw new IOException(decodeString("").intern());
        }
        int[] ints = new int[this.length];
        this.dataBuf.read(readOffset, ints, 0, this.length);
        return ints;
    }

    public void writeInts(int[] ints) throws IOException {
        // resize allocates new buffers, so earlier data and every masked address that pointed to
        // the old ones are replaced before the copy.
        this.resize(ints.length);
        this.dataBuf.write(readOffset, ints, 0, ints.length);
    }

    protected void releaseIndexBuffers() {
        if (this.auxBuf != null) {
            try {
                this.auxBuf.dispose();
            }
            finally {
                this.auxBuf = null;
            }
        }
        if (this.auxPtrBuf != null) {
            try {
                this.auxPtrBuf.dispose();
            }
            finally {
                this.auxPtrBuf = null;
            }
        }
        if (this.spareBuf != null) {
            try {
                this.spareBuf.dispose();
            }
            finally {
                this.spareBuf = null;
            }
        }
    }

    /**
     * Same form as wrapLong but with a different constant; it is used only for spareBuf.
     */
    private NativeBuffer wrapLongAlt(long value) {
        NativeBuffer buffer = new NativeBuffer(Native.getNativeSize(long.class) * 1);
        buffer.setLong(0L, value ^ 0x954a0fbL);
        return buffer;
    }

    /**
     * Needs both rawBuf (from allocate or attach) and tempPtrBuf (from resize or writeInts);
     * otherwise it throws IOException. Each call rebuilds the result group from scratch.
     */
    public int readInt() throws IOException {
        try {
            if (this.rawBuf != null && this.tempPtrBuf != null) {
                if (null != this.auxBuf) {
                    try {
                        this.auxBuf.dispose();
                    }
                    finally {
                        this.auxBuf = null;
                    }
                }
                // 4+97 = 101 bytes; the result int sits at offsets 70 to 73.
                this.auxBuf = new NativeBuffer(Native.getNativeSize(int.class) * 1 + elementSize);
                if (null != this.auxPtrBuf) {
                    try {
                        this.auxPtrBuf.dispose();
                    }
                    finally {
                        this.auxPtrBuf = null;
                    }
                }
                this.auxPtrBuf = new NativeBuffer(Native.getNativeSize(long.class) * 1);
                long auxAddress;
                try {
                    auxAddress = (Long) Class.forName("").getMethod("nativeValue", Class.forName(""))
                            .invoke(null, this.auxBuf);
                }
                catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                Object pointer;
                try {
                    pointer = Class.forName("").getDeclaredConstructor(long.class)
                            .newInstance(auxAddress + spareOffset);
                }
                catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                try {
                    NativeBuffer.class.getMethod("setPointer", long.class, Class.forName(""))
                            .invoke(this.auxPtrBuf, 0L, pointer);
                }
                catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                if (null != this.spareBuf) {
                    try {
                        this.spareBuf.dispose();
                    }
                    finally {
                        this.spareBuf = null;
                    }
                }
                long auxPtrAddress;
                try {
                    auxPtrAddress = (Long) Class.forName("").getMethod("nativeValue", Class.forName(""))
                            .invoke(null, this.auxPtrBuf);
                }
                catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // spareBuf holds auxPtrBuf's address masked by wrapLongAlt, and it is the first
                // argument to the native call.
                this.spareBuf = this.wrapLongAlt(auxPtrAddress);
                // Hand the prepared buffers to native code, which fills the result slot in auxBuf
                NativeBridge.Natives._2hhFvpN1PJeqTd7UbXNUqAqLJ3AH17Km7KapoHWKAjLM(this.spareBuf, this.rawBuf, this.tempPtrBuf);
                // Reads the int the native routine left at offset 70 of auxBuf.
                return this.auxBuf.getInt(spareOffset);
            }
            throw new IOException(decodeString("").intern());
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Called first in the static initializer so that decodeString sees the keys.
     */
    static void initStatics() {
        keyD = (char)38840;
        keyB = (char)7124;
        keyA = (char)28348;
        keyC = (char)52317;
    }

    /**
     * The three groups are independent, so the release order does not matter; calling close again
     * is harmless.
     */
    public void close() {
        this.releaseBuffers();
        this.releaseTempBuffers();
        this.releaseIndexBuffers();
    }

    // The first decoded char holds the length of the resulting string
    private static String decodeString(String string) {
        // Chars are decoded two at a time with TeaCipher.mixBlock, so the input length must be
        // even or chars[i+1] goes past the end.
        char[] chars = string.toCharArray();
        char[] decoded = new char[chars.length];
        char[] pair = new char[2];
        int i = 0;
        while (i < chars.length) {
            pair[0] = chars[i];
            pair[1] = chars[i + 1];
            TeaCipher.mixBlock(pair, keyA, keyB, keyC, keyD);
            decoded[i] = pair[0];
            decoded[i + 1] = pair[1];
            i += 2;
        }
        // For decoded chars {3,'a','b','c'} the result is "abc"; chars past that length are
        // dropped.
        return new String(decoded, 1, decoded[0]);
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At call sites T is inferred as an unchecked type, so a checked throwable leaves without
        // a throws clause.
        throw (T) thrown;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to the NativeIntArray2 that
     * created it.
     */
    class NativeBuffer
    extends Memory {

        public NativeBuffer(long l) {
            super(l);
        }

        @Override
        public void dispose() {
            super.dispose();
        }
    }
}
