package util.nativeio;

import com.sun.jna.Pointer;

import java.io.IOException;

/**
 * Request of one handle.
 */
public class NativeHandle extends NativeCall {

    public void attachPointer(Pointer value) {
        addPointer(value);
    }

    public int readInt() throws IOException {
        return call();
    }
}
