package util.jna.shared;

import java.io.IOException;

import util.nativeio.NativeCall;

/**
 * Request of one int value.
 */
public class NativeHandle extends NativeCall {

    public void allocateInt(int value) {
        addInt(value);
    }

    public int readInt() throws IOException {
        return call();
    }
}
