package util.otp.core.nativeio;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Pointer;

import java.io.IOException;

import util.nativeio.NativeCall;

/**
 * Request that hands the token root-policy callback to the native library, which calls it for
 * the stored tokens to be cleaned.
 */
public class NativeBridge2 extends NativeCall {

    public void storeInt(int value) {
        addInt(value);
    }

    public void setCallback(NativeLibrary.PointerHandler callback) {
        addCallback(callback);
    }

    public int readInt() throws IOException {
        return call();
    }

    /**
     * Callback types of the native library.
     */
    public interface NativeLibrary extends Library {

        /**
         * Receives the native name of a token to which the root policy applies.
         */
        interface PointerHandler extends Callback {

            void callback(Pointer namePointer);
        }
    }
}
