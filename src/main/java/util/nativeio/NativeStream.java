package util.nativeio;

import com.sun.jna.Pointer;

import java.io.IOException;

/**
 * Request of a handle and a name.
 */
public class NativeStream extends NativeCall {

    public void writePointer(Pointer value) {
        addPointer(value);
    }

    public void writeString(String value) {
        addString(value);
    }

    public int readInt() throws IOException {
        return call();
    }
}
