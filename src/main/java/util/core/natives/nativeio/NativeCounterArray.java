package util.core.natives.nativeio;

import com.sun.jna.Pointer;

import util.nativeio.NativeIntArray;

/**
 * Request of a handle and an int array of counters that is read back after the call, for its own
 * native export (the shape of {@link NativeIntArray}).
 */
public class NativeCounterArray extends NativeIntArray {

    public void wrap(Pointer value) {
        writePointer(value);
    }
}
