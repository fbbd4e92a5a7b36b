package util.nativeio;

import com.sun.jna.Pointer;

import java.io.IOException;

/**
 * Request that opens a handle for a PIN; the handle comes back through the out slot.
 */
public class NativeChannel extends NativeCall {

    public void init() {
        addOut();
    }

    public void write(String value) {
        addString(value);
    }

    public int readInt() throws IOException {
        return call();
    }

    public Pointer getPointer() throws IOException {
        return outValue();
    }
}
