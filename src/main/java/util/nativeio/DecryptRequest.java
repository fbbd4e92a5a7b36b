package util.nativeio;

import com.sun.jna.Pointer;

import java.io.IOException;

/**
 * Request of a handle and a payload that is read back after the call.
 */
public class DecryptRequest extends NativeCall {

    private Block payload;

    public void setPointer(Pointer value) {
        addPointer(value);
    }

    public void setPayload(byte[] data) {
        this.payload = addBytes(data);
    }

    public int execute() throws IOException {
        return call();
    }

    public byte[] getPayload() throws IOException {
        return bytesOf(payload);
    }
}
