package util.crypto.wrap;

import com.sun.jna.Pointer;

/**
 * A token context held by the native library, known by its handle.
 */
public class ContextImpl {
    private final Pointer handle;

    public ContextImpl(Pointer handle) {
        this.handle = handle;
    }

    public Pointer getHandle() {
        return handle;
    }
}
