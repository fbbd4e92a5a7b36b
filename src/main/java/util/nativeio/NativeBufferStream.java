package util.nativeio;

import com.sun.jna.Pointer;

import java.io.IOException;

/**
 * Request that imports a key under a name; the object comes back through the out slot. Its own
 * native export, with the arguments of {@link NativeBuffer5}.
 */
public class NativeBufferStream extends NativeBuffer5 {

    public void allocate() {
        init();
    }

    public void write(String value) {
        writeString(value);
    }

    public Pointer getPointer() throws IOException {
        return getBasePointer();
    }
}
