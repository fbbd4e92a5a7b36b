package util.nativeio;

import com.sun.jna.Pointer;

import java.io.IOException;

/**
 * Request of a handle, a value and a data buffer with its length.
 */
public class NativeStream3 extends NativeCall {

    public void setPointerValue(Pointer value) {
        addPointer(value);
    }

    public void writeInt(int value) {
        addInt(value);
    }

    public void write(byte[] data) {
        addBytes(data);
    }

    public void setIntBuffer(int value) {
        addInt(value);
    }

    public int read() throws IOException {
        return call();
    }
}
