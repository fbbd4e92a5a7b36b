package util.nativeio;

import com.sun.jna.Pointer;

import java.io.IOException;

/**
 * Request of two named values with their sizes; a null value is sent as a null pointer.
 */
public class NativeBuffer9 extends NativeCall {

    public void writeString(String value) {
        addString(value);
    }

    public void setPointer(Pointer value) {
        addPointer(value);
    }

    public void writeBytes(byte[] data) {
        addBytes(data);
    }

    public void writeInt(int value) {
        addInt(value);
    }

    public void writeBlockBytes(byte[] data) {
        addBytes(data);
    }

    public void writePointer(Pointer value) {
        addPointer(value);
    }

    public void writeByteArray(byte[] data) {
        addBytes(data);
    }

    public void setBufferSize(int value) {
        addInt(value);
    }

    public int readInt() throws IOException {
        return call();
    }
}
