package util.nativeio;

import com.sun.jna.Pointer;

import java.io.IOException;

/**
 * Request of a handle and an int array whose elements are read back after the call.
 */
public class NativeBuffer7 extends NativeCall {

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

    public int readIntAt(int index) throws IOException {
        return intsOf(data)[index];
    }
}
