package util.memory2;

import com.sun.jna.Pointer;

import java.io.IOException;

import util.nativeio.NativeCall;

/**
 * Request of the block execution: handles, values and buffers in call order; the output buffer
 * and its length are read back after the call.
 */
public class NativeBuffer3 extends NativeCall {

    private Block output;

    private Block outputLength;

    public void storePointer(Pointer pointer) {
        addPointer(pointer);
    }

    public void attach(Pointer pointer) {
        addPointer(pointer);
    }

    public void bindPointer(Pointer pointer) {
        addPointer(pointer);
    }

    public void bind(Pointer pointer) {
        addPointer(pointer);
    }

    public void writeInt(int value) {
        addInt(value);
    }

    public void writeInt2(int value) {
        addInt(value);
    }

    public void writeInt3(int value) {
        addInt(value);
    }

    public void writeInt4(int value) {
        addInt(value);
    }

    public void writeIntAndRefresh(int value) {
        addInt(value);
    }

    public void writeMainInt(int value) {
        addInt(value);
    }

    public void writeCacheInt(int value) {
        addInt(value);
    }

    public void storeInt(int value) {
        addInt(value);
    }

    public void storeInt2(int value) {
        addInt(value);
    }

    public void storeInt3(int value) {
        addInt(value);
    }

    public void storeFirstInt(int value) {
        addInt(value);
    }

    public void storeSecondInt(int value) {
        addInt(value);
    }

    public void putInt(int value) {
        addInt(value);
    }

    public void write(byte[] bytes) {
        addBytes(bytes);
    }

    public void write2(byte[] bytes) {
        addBytes(bytes);
    }

    public void write3(byte[] bytes) {
        addBytes(bytes);
    }

    public void write4(byte[] bytes) {
        addBytes(bytes);
    }

    public void writeBytes(byte[] bytes) {
        addBytes(bytes);
    }

    public void writeBytes2(byte[] bytes) {
        this.output = addBytes(bytes);
    }

    public void writeInts(int[] ints) {
        this.outputLength = addInts(ints);
    }

    public int readInt() throws IOException {
        return call();
    }

    public byte[] readBytes() throws IOException {
        return bytesOf(output);
    }

    public int[] readInts() throws IOException {
        return intsOf(outputLength);
    }
}
