package util.memory2;

import com.sun.jna.Pointer;

import java.io.IOException;

import util.nativeio.NativeCall;

/**
 * Request that opens a storage session for a context and a storage location; the session comes
 * back through the out slot.
 */
public class NativeBuffer2 extends NativeCall {

    public void allocate() {
        addOut();
    }

    public void storePointer(Pointer pointer) {
        addPointer(pointer);
    }

    public void storeInt(int value) {
        addInt(value);
    }

    public int readInt() throws IOException {
        return call();
    }

    public Pointer getPointer() throws IOException {
        return outValue();
    }
}
