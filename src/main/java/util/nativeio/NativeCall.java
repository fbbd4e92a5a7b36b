package util.nativeio;

import com.sun.jna.Callback;
import com.sun.jna.Function;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the request buffers whose native export the first commit does not name. The arguments
 * are kept in call order: pointers and values as they are, byte and int arrays copied into native
 * memory (read back after the call), and an out slot for the handle that the call creates. The
 * read call hands them to the export of the native {@code idp-shared} library that bears the
 * buffer's own class name. That library is not shipped here, so the call ends in an
 * {@link UnsatisfiedLinkError}.
 */
public abstract class NativeCall {

    /** The native library every request goes to. */
    public static final String LIBRARY = "idp-shared";

    private final List<Object> args = new ArrayList<>();

    private PointerByReference out;

    /** Adds a pointer argument (null stands for a null pointer). */
    protected final void addPointer(Pointer pointer) {
        args.add(pointer);
    }

    /** Adds an int argument. */
    protected final void addInt(int value) {
        args.add(value);
    }

    /** Adds a byte argument. */
    protected final void addByte(byte value) {
        args.add(value);
    }

    /** Adds a callback argument, passed as a native function pointer. */
    protected final void addCallback(Callback callback) {
        args.add(callback);
    }

    /** Adds a C string argument. */
    protected final void addString(String value) {
        args.add(value);
    }

    /** Copies the bytes into native memory and adds it; a null array is a null pointer. */
    protected final Block addBytes(byte[] data) {
        Block block = data == null ? null : new Block(data.length, 1);
        if (block != null && data.length > 0) {
            block.write(0, data, 0, data.length);
        }
        args.add(block);
        return block;
    }

    /** Copies the ints into native memory and adds it; a null array is a null pointer. */
    protected final Block addInts(int[] data) {
        Block block = data == null ? null : new Block(data.length, Native.getNativeSize(int.class));
        if (block != null && data.length > 0) {
            block.write(0, data, 0, data.length);
        }
        args.add(block);
        return block;
    }

    /** Adds the out slot that receives the handle the call creates. */
    protected final void addOut() {
        out = new PointerByReference();
        args.add(out);
    }

    /** Calls the native export with the arguments in order and returns its status. */
    protected final int call() throws IOException {
        return Function.getFunction(LIBRARY, getClass().getSimpleName()).invokeInt(args.toArray());
    }

    /** Returns the handle that the call wrote to the out slot. */
    protected final Pointer outValue() throws IOException {
        if (out == null) {
            throw new IOException("no out slot");
        }
        return out.getValue();
    }

    /** Reads back the bytes of a block. */
    protected static byte[] bytesOf(Block block) throws IOException {
        if (block == null) {
            throw new IOException("no byte buffer");
        }
        return block.count == 0 ? new byte[0] : block.getByteArray(0, block.count);
    }

    /** Reads back the ints of a block. */
    protected static int[] intsOf(Block block) throws IOException {
        if (block == null) {
            throw new IOException("no int buffer");
        }
        return block.count == 0 ? new int[0] : block.getIntArray(0, block.count);
    }

    /** Native memory holding a copied array and its element count. */
    protected static final class Block extends Memory {

        final int count;

        Block(int count, int unit) {
            super((long) Math.max(count, 1) * unit);
            this.count = count;
        }
    }
}
