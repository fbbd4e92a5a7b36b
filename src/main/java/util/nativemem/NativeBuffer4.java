package util.nativemem;

import com.sun.jna.Pointer;

import java.io.IOException;

import util.nativeio.NativeCall;

/**
 * Request of the full transform: two handles, data buffers, lengths and an op code in call order;
 * the configuration block and its length are read back after the call.
 */
public class NativeBuffer4 extends NativeCall {

    private Block config;

    private Block configLength;

    public void storePointer(Pointer pointer) {
        addPointer(pointer);
    }

    public void setTargetPointer(Pointer pointer) {
        addPointer(pointer);
    }

    public void writePointer(Pointer pointer) {
        addPointer(pointer);
    }

    public void writeBytes(byte[] data) {
        addBytes(data);
    }

    public void writeBytes2(byte[] data) {
        addBytes(data);
    }

    public void writeBytes3(byte[] data) {
        addBytes(data);
    }

    public void writeBytes4(byte[] data) {
        this.config = addBytes(data);
    }

    public void write(int[] data) {
        addInts(data);
    }

    public void writeInts2(int[] data) {
        addInts(data);
    }

    public void writeInts(int[] data) {
        this.configLength = addInts(data);
    }

    public void storeInt(int value) {
        addInt(value);
    }

    public int readInt() throws IOException {
        return call();
    }

    public byte[] readBytes() throws IOException {
        return bytesOf(config);
    }

    public int[] readInts() throws IOException {
        return intsOf(configLength);
    }
}
