package util.nativeio;

import com.sun.jna.Pointer;

import java.io.IOException;

/**
 * Request of a handle, a key and an int array; both buffers are read back after the call.
 */
public class NativeBuffer12 extends NativeCall {

    private Block key;

    private Block values;

    public void attachPointer(Pointer value) {
        addPointer(value);
    }

    public void writeBytes(byte[] data) {
        this.key = addBytes(data);
    }

    public void writeInts(int[] data) {
        this.values = addInts(data);
    }

    public int readInt() throws IOException {
        return call();
    }

    public byte[] readBytes() throws IOException {
        return bytesOf(key);
    }

    public int[] readInts() throws IOException {
        return intsOf(values);
    }
}
