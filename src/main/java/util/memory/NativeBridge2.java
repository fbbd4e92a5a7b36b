package util.memory;

import com.sun.jna.Callback;
import com.sun.jna.Library;

/**
 * Callback types of the native idp-shared library.
 */
public interface NativeBridge2 {

    /**
     * Binding side of the callbacks.
     */
    interface NativeLibrary extends Library {

        /**
         * Called by the native library without arguments.
         */
        interface CallbackTarget extends Callback {

            void callback();
        }
    }
}
