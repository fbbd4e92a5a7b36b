package util.nativeio;

import com.sun.jna.Pointer;

import java.io.IOException;

/**
 * Request of a handle and a byte buffer that is read back after the call.
 */
public class NativeBuffer11 extends NativeCall {

    private Block data;

    public void writePointer(Pointer value) {
        addPointer(value);
    }

    public void writeBytes(byte[] data) {
        this.data = addBytes(data);
    }

    public int readInt() throws IOException {
        return call();
    }

    public byte[] readBytes() throws IOException {
        return bytesOf(data);
    }
}
