package util.nativeio;

import com.sun.jna.Pointer;

import java.io.IOException;

/**
 * Request of two handles, a key and an IV with their lengths.
 */
public class NativeBuffer2 extends NativeCall {

    public void bindPointer(Pointer value) {
        addPointer(value);
    }

    public void bindPointerAux(Pointer value) {
        addPointer(value);
    }

    public void writeBytes(byte[] data) {
        addBytes(data);
    }

    public void allocateScratch(int value) {
        addInt(value);
    }

    public void writeData(byte[] data) {
        addBytes(data);
    }

    public void allocateTemp(int value) {
        addInt(value);
    }

    public int readInt() throws IOException {
        return call();
    }
}
