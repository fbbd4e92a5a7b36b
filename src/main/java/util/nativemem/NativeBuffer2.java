package util.nativemem;

import com.sun.jna.Pointer;

import java.io.IOException;

import util.nativeio.NativeCall;

/**
 * Request of two pointers, an output buffer and its length; both are read back after the call.
 */
public class NativeBuffer2 extends NativeCall {

    private Block output;

    private Block outputLength;

    public void setPointer(Pointer pointer) {
        addPointer(pointer);
    }

    public void setAltPointer(Pointer pointer) {
        addPointer(pointer);
    }

    public void writeBytes(byte[] data) {
        this.output = addBytes(data);
    }

    public void writeInts(int[] data) {
        this.outputLength = addInts(data);
    }

    public int readValue() throws IOException {
        return call();
    }

    public byte[] readBytes() throws IOException {
        return bytesOf(output);
    }

    public int[] readInts() throws IOException {
        return intsOf(outputLength);
    }
}
