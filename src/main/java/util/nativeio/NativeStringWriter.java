package util.nativeio;

import java.io.IOException;

/**
 * Request that asks whether a mechanism is supported.
 */
public class NativeStringWriter extends NativeCall {

    public void write(String value) {
        addString(value);
    }

    public boolean check() throws IOException {
        return call() != 0;
    }
}
