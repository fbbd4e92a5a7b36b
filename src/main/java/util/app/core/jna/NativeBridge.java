package util.app.core.jna;

import java.io.IOException;

import util.app.core.callback.OobCallback;
import util.nativeio.NativeCall;

/**
 * Request that hands the OOB channel callback to the native library.
 */
public class NativeBridge extends NativeCall {

    public void registerCallback(OobCallback callback) {
        addCallback(callback);
    }

    public int readInt() throws IOException {
        return call();
    }
}
