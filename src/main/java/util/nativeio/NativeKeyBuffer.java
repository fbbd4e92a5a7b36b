package util.nativeio;

import java.io.IOException;

/**
 * Request of a key and three int arrays, all read back after the call.
 */
public class NativeKeyBuffer extends NativeCall {

    private Block key;

    private Block ints;

    private Block tailInts;

    private Block altInts;

    public void writeBytes(byte[] data) {
        key = addBytes(data);
    }

    public void writeInts(int[] data) {
        ints = addInts(data);
    }

    public void writeTailInts(int[] data) {
        tailInts = addInts(data);
    }

    public void writeAltInts(int[] data) {
        altInts = addInts(data);
    }

    public int readInt() throws IOException {
        return call();
    }

    public byte[] readBytes() throws IOException {
        return bytesOf(key);
    }

    public int[] readInts() throws IOException {
        return intsOf(ints);
    }

    public int[] readTailInts() throws IOException {
        return intsOf(tailInts);
    }

    public int[] readAltInts() throws IOException {
        return intsOf(altInts);
    }
}
