package util.nativeio;

import java.io.IOException;

/**
 * Request of a name, a password, a salt and an iteration count.
 */
public class NativeWriter extends NativeCall {

    public void writeString(String value) {
        addString(value);
    }

    public void writeBytes(byte[] data) {
        addBytes(data);
    }

    public void writeBuffer(byte[] data) {
        addBytes(data);
    }

    public void allocateValue(int value) {
        addInt(value);
    }

    public int readInt() throws IOException {
        return call();
    }
}
