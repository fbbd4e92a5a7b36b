package util.nativemem;

import com.sun.jna.Pointer;

import java.io.IOException;

import util.nativeio.NativeCall;

/**
 * Request of the OTP computation: handles, input buffers and values in call order; the session
 * that the call opens comes back through the out slot.
 */
public class NativeBuffer3 extends NativeCall {

    public void allocateBuffers() {
        addOut();
    }

    public void attach(Pointer pointer) {
        addPointer(pointer);
    }

    public void storePointer(Pointer pointer) {
        addPointer(pointer);
    }

    public void write(byte[] data) {
        addBytes(data);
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

    public void writeInt(int value) {
        addInt(value);
    }

    public void storeInt(int value) {
        addInt(value);
    }

    public void storeInt2(int value) {
        addInt(value);
    }

    public void putInt(int value) {
        addInt(value);
    }

    public void writeByte(byte value) {
        addByte(value);
    }

    public void setSourceByte(byte value) {
        addByte(value);
    }

    public void setBufferByte(byte value) {
        addByte(value);
    }

    public int readInt() throws IOException {
        return call();
    }

    public Pointer getPointer() throws IOException {
        return outValue();
    }
}
