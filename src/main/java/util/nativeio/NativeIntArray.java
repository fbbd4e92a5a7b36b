package util.nativeio;

import com.sun.jna.Pointer;

import java.io.IOException;

/**
 * Request of a handle and an int array that is read back after the call.
 */
public class NativeIntArray extends NativeCall {

    private Block data;

    public void writePointer(Pointer value) {
        addPointer(value);
    }

    public void writeInts(int[] data) {
        this.data = addInts(data);
    }

    public int readInt() throws IOException {
        return call();
    }

    public int[] readInts() throws IOException {
        return intsOf(data);
    }
}
