package util.nativemem;

import com.sun.jna.Pointer;

import java.io.IOException;

import util.nativeio.NativeCall;

/**
 * Request that opens a native context for a driver handle; the context comes back through the
 * out slot.
 */
public class ContextWriter extends NativeCall {

    public void open() {
        addOut();
    }

    public void setPointer(Pointer handle) {
        addPointer(handle);
    }

    public int getResult() throws IOException {
        return call();
    }

    public Pointer getContext() throws IOException {
        return outValue();
    }
}
