package util.nativeio;

import com.sun.jna.Pointer;

import java.io.IOException;

/**
 * Request of one pointer whose native answer is a flag.
 */
public class NativeBufferHolder extends NativeCall {

    public void storePointer(Pointer pointer) {
        addPointer(pointer);
    }

    public boolean readFlag() throws IOException {
        return call() != 0;
    }
}
