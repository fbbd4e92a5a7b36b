package util.nativeio;

import com.sun.jna.Pointer;

import java.io.IOException;

/**
 * Request of four pointers in call order.
 */
public class NativeWorkspace extends NativeCall {

    public void setSourcePointer(Pointer pointer) {
        addPointer(pointer);
    }

    public void setKeyPointer(Pointer pointer) {
        addPointer(pointer);
    }

    public void setTargetPointer(Pointer pointer) {
        addPointer(pointer);
    }

    public void setWorkPointer(Pointer pointer) {
        addPointer(pointer);
    }

    public int readResult() throws IOException {
        return call();
    }
}
