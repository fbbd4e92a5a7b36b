package util.core.natives.nativeio;

import java.io.IOException;

import util.nativeio.NativeIntArray;

/**
 * Request of a provider handle and an int array of parameters that is read back after the call,
 * for its own native export (the shape of {@link NativeIntArray}).
 */
public class NativeParamArray extends NativeIntArray {

    public int readValue() throws IOException {
        return readInt();
    }
}
