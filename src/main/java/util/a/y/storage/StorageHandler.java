/*
 * openSession writes the context pointer and storage location into a NativeBuffer2, reads an int
 * back as the status, and passes the buffer's pointer to the caller through sessionPointer. The
 * constructor is private, and INSTANCE is the shared instance.
 */
package util.a.y.storage;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;

import util.memory2.NativeBuffer2;

public class StorageHandler {

    private StorageHandler() {
    }

    private static int stateEven = 0;

    private static int stateOdd = 1;

    static {
        int k = stateOdd + 109;
        stateEven = k % 128;
    }

    public int openSession(PointerByReference sessionPointer, Pointer contextPointer, int storageLocation) {
        int retVal = 0;
        try {
            NativeBuffer2 input = new NativeBuffer2();
            input.allocate();
            input.storePointer(contextPointer);
            input.storeInt(storageLocation);
            retVal = input.readInt();
            // This is reached only when no IOException occurred, so after a failure the caller's
            // reference is left unchanged.
            sessionPointer.setValue(input.getPointer());
            int k = stateOdd + 7;
            stateEven = k % 128;
        } catch (IOException e) {
            // buffer I/O failures are reported as status -100
            retVal = -100;
        }
        int o = stateEven + 49;
        stateOdd = o % 128;
        return retVal;
    }

    public static StorageHandler INSTANCE = new StorageHandler();
}
