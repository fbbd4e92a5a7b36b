package util.nativeio;

import com.sun.jna.Pointer;

import java.io.IOException;

/**
 * Request that creates an object from a name; the object comes back through the out slot.
 */
public class NativeBuffer6 extends NativeCall {

    public void allocate() {
        addOut();
    }

    public void writeString(String value) {
        addString(value);
    }

    public int readInt() throws IOException {
        return call();
    }

    public Pointer getPointer() throws IOException {
        return outValue();
    }
}
