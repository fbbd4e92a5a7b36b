package util.nativeio;

import com.sun.jna.Pointer;

import java.io.IOException;

/**
 * Request that imports a key under a name; the object comes back through the out slot.
 */
public class NativeBufferStream extends NativeCall {

    public void allocate() {
        addOut();
    }

    public void write(String value) {
        addString(value);
    }

    public void setPointer(Pointer value) {
        addPointer(value);
    }

    public void writeBytes(byte[] data) {
        addBytes(data);
    }

    public void setInt(int value) {
        addInt(value);
    }

    public int readInt() throws IOException {
        return call();
    }

    public Pointer getPointer() throws IOException {
        return outValue();
    }
}
