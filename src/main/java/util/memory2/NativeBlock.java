package util.memory2;

import com.sun.jna.Pointer;

import java.io.IOException;

import util.nativeio.NativeCall;

/**
 * Request of the block decryption: three handles, values, the input and the output buffer with
 * its length in call order; output and length are read back after the call.
 */
public class NativeBlock extends NativeCall {

    private Block output;

    private Block outputLength;

    public void attachPointer(Pointer pointer) {
        addPointer(pointer);
    }

    public void storePointer(Pointer pointer) {
        addPointer(pointer);
    }

    public void storeSecondPointer(Pointer pointer) {
        addPointer(pointer);
    }

    public void storeInt(int value) {
        addInt(value);
    }

    public void writeInt(int value) {
        addInt(value);
    }

    public void writeInt2(int value) {
        addInt(value);
    }

    public void write2(byte[] bytes) {
        addBytes(bytes);
    }

    public void write(byte[] bytes) {
        this.output = addBytes(bytes);
    }

    public void writeInts(int[] ints) {
        this.outputLength = addInts(ints);
    }

    public int read() throws IOException {
        return call();
    }

    public byte[] readBytes() throws IOException {
        return bytesOf(output);
    }

    public int[] readInts() throws IOException {
        return intsOf(outputLength);
    }
}
