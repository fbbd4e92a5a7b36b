package util.memory;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Pointer;

/**
 * The native library's callbacks into Java.
 */
public interface NativeLibrary extends Library {

    interface Callbacks {

        /**
         * Copies a value into the library's buffer: the length is written to {@code valueLength}.
         */
        interface CallbackHandler extends Callback {
            int callback(Pointer value, Pointer valueLength);
        }
    }
}
