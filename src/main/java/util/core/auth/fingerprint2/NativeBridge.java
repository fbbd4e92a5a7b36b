package util.core.auth.fingerprint2;

import com.sun.jna.Library;
import com.sun.jna.Native;

import util.nativebridge2.CallbackLibrary;
import util.nativeio.NativeBinding;

/**
 * Native entry that registers the key-material and secure-value callbacks.
 */
public interface NativeBridge extends Library {
    /**
     * Loaded on first use; a missing library throws UnsatisfiedLinkError.
     */
    NativeBridge INSTANCE = (NativeBridge) Native.loadLibrary("idp-shared", NativeBridge.class);

    int register(NativeBinding.NativeLibrary.ProcCallback source, CallbackLibrary.ProcCallback value);
}
