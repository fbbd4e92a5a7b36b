package util.core.natives.nativeio;

import com.sun.jna.Pointer;

import util.nativeio.NativeIntArray;

/**
 * Request of a handle and an int array of values that is read back after the call, for its own
 * native export (the shape of {@link NativeIntArray}).
 */
public class NativeValueArray extends NativeIntArray {

    public void setPointer(Pointer value) {
        writePointer(value);
    }
}
