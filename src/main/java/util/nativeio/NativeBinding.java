package util.nativeio;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Pointer;

import java.io.IOException;

/**
 * Request that hands the device-fingerprint callback to the native library.
 */
public class NativeBinding extends NativeCall {

    public void setCallback(NativeLibrary.ProcCallback callback) {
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
         * Computes the device fingerprint from the native state; returns a status.
         */
        interface ProcCallback extends Callback {

            int callback(Pointer state, int stateLength, Pointer customData, int customDataLength, Pointer salt,
                    Pointer saltLength, int isLegacy, int ignore);
        }
    }
}
