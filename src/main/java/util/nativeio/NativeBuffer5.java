package util.nativeio;

import com.sun.jna.Pointer;

import java.io.IOException;

/**
 * Request that creates an object from a filter and a key id; the object comes back through the out slot.
 */
public class NativeBuffer5 extends NativeCall {

    public void init() {
        addOut();
    }

    public void writeString(String value) {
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

    public Pointer getBasePointer() throws IOException {
        return outValue();
    }
}
