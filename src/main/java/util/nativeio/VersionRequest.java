package util.nativeio;

import java.io.IOException;

/**
 * Request of the native library version.
 */
public class VersionRequest extends NativeCall {

    public int execute() throws IOException {
        return call();
    }
}
