package util.crypto.ffi;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * Frees the handles that the native library hands out.
 */
public interface NativeReleaser extends Library {

    NativeReleaser INSTANCE = (NativeReleaser) Native.loadLibrary(("idp-shared"), NativeReleaser.class);

    void release(Pointer handle);
}
