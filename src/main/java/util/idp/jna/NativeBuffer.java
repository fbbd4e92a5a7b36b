package util.idp.jna;

import com.sun.jna.Pointer;

import java.io.IOException;

import util.nativeio.NativeCall;

/**
 * Request of three pointers, two byte buffers and an int array in call order; the int array is
 * read back after the call.
 */
public class NativeBuffer extends NativeCall {

    private Block indices;

    public void setHeaderPointer(Pointer pointer) {
        addPointer(pointer);
    }

    public void setBlockPointer(Pointer pointer) {
        addPointer(pointer);
    }

    public void setTailPointer(Pointer pointer) {
        addPointer(pointer);
    }

    public void writeBytes(byte[] bytes) {
        addBytes(bytes);
    }

    public void writeArray(byte[] bytes) {
        addBytes(bytes);
    }

    public void writeInts(int[] ints) {
        this.indices = addInts(ints);
    }

    public int readInt() throws IOException {
        return call();
    }

    public int[] readInts() throws IOException {
        return intsOf(indices);
    }
}
