package util.sdk.core.handle;

import com.sun.jna.Pointer;

/**
 * A set of native commands, known by its handle.
 */
public interface CommandSet {

    /**
     * @return the native handle of the command set
     */
    Pointer getHandle();
}
