package util.sdk.core.random;

import com.sun.jna.Pointer;

/**
 * A random source held by the native library, known by its handle.
 */
public interface RandomSource {

    /**
     * @return the native handle of the random source
     */
    Pointer getHandle();
}
