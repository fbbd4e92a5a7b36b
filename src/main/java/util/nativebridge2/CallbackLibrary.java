package util.nativebridge2;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Pointer;

/**
 * Callback types that the native library calls back into.
 */
public interface CallbackLibrary extends Library {

    /**
     * Hands the secret unlocked for uuid to the native side; returns a status.
     */
    interface ProcCallback extends Callback {

        int callback(Pointer uuid, int uuidLength, Pointer value, Pointer valueLength);
    }
}
