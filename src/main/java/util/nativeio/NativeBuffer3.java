package util.nativeio;

import com.sun.jna.Pointer;

import java.io.IOException;

/**
 * Request of one handle.
 */
public class NativeBuffer3 extends NativeCall {

    public void setPointer(Pointer value) {
        addPointer(value);
    }

    public int readInt() throws IOException {
        return call();
    }
}
