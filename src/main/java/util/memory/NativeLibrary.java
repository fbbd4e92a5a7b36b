package util.memory;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Pointer;

/**
 * Callback types of the native idp-shared library.
 */
public interface NativeLibrary extends Library {

    /**
     * The callbacks that the native library calls back into.
     */
    interface Callbacks {

        /**
         * Fills a value buffer and writes its length; returns a status.
         */
        interface CallbackHandler extends Callback {

            int callback(Pointer value, Pointer valueLength);
        }
    }
}
