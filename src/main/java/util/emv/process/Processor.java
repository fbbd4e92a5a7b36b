/*
 * Hands three native pointers and three Java arrays to a NativeBuffer, then reads back a status
 * code and an updated index array. The index array is written in and then overwritten in place, so
 * the caller receives its results through that array.
 */
package util.emv.process;

import com.sun.jna.Pointer;

import java.io.IOException;

import util.idp.jna.NativeBuffer;

public class Processor {

    /**
     * A single shared instance created when the class loads; the class holds no fields of its own
     * besides this one.
     */
    public static Processor instance = new Processor();

    public int decodeBuffers(Pointer bridge, Pointer response, Pointer json, byte[] magnetic, byte[] field, int[] indices) {
        int status;
        try {
            // The three pointers must be set before any write, since every later write and read
            // goes through this buffer.
            NativeBuffer buf = new NativeBuffer();
            buf.setHeaderPointer(bridge);
            buf.setBlockPointer(response);
            buf.setTailPointer(json);

            buf.writeBytes(magnetic);
            buf.writeArray(field);
            buf.writeInts(indices);
            // The reads follow the writes in this order: the status int first, then the int array.
            status = buf.readInt();
            int[] copied = buf.readInts();
            // Fills indices from its start; copied must be no longer than indices, or arraycopy
            // throws IndexOutOfBoundsException.
            System.arraycopy(copied, 0, indices, 0, copied.length);
        } catch (IOException e) {
            // An IOException from any buffer step is reported as -100 rather than thrown, and
            // indices may then be partly updated.
            status = -100;
        }
        return status;
    }
}
