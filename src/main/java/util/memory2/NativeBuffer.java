package util.memory2;

import com.sun.jna.Pointer;

import java.io.IOException;

import util.nativeio.NativeCall;

/**
 * Request of the block encryption: three handles, two values, the data and its length in call
 * order; data and length are read back after the call.
 */
public class NativeBuffer extends NativeCall {

    private Block data;

    private Block length;

    public void storePointer(Pointer pointer) {
        addPointer(pointer);
    }

    public void bindPointer(Pointer pointer) {
        addPointer(pointer);
    }

    public void storeKeyPointer(Pointer pointer) {
        addPointer(pointer);
    }

    public void storeInt(int value) {
        addInt(value);
    }

    public void storeInt2(int value) {
        addInt(value);
    }

    public void writeAll(byte[] bytes) {
        this.data = addBytes(bytes);
    }

    public void writeInts(int[] ints) {
        this.length = addInts(ints);
    }

    public int readNativeInt() throws IOException {
        return call();
    }

    public byte[] readAll() throws IOException {
        return bytesOf(data);
    }

    public int[] readInts() throws IOException {
        return intsOf(length);
    }
}
