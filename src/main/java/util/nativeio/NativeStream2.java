package util.nativeio;

import com.sun.jna.Pointer;

import java.io.IOException;

/**
 * Request of an encryption whose result handle comes back through the out slot.
 */
public class NativeStream2 extends NativeCall {

    public void open() {
        addOut();
    }

    public void write(byte[] data) {
        addBytes(data);
    }

    public void setInt(int value) {
        addInt(value);
    }

    public void writeBuffered(byte[] data) {
        addBytes(data);
    }

    public void setCapacity(int value) {
        addInt(value);
    }

    public void setOffset(int value) {
        addInt(value);
    }

    public int read() throws IOException {
        return call();
    }

    public Pointer getPointer() throws IOException {
        return outValue();
    }
}
