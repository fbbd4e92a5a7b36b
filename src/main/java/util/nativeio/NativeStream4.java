package util.nativeio;

import com.sun.jna.Pointer;

/**
 * Request of a handle and a byte buffer that is read back after the call, for its own native
 * export (the shape of {@link NativeArray}).
 */
public class NativeStream4 extends NativeArray {

    public void setPointer(Pointer value) {
        writePointer(value);
    }
}
