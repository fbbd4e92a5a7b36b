package util.sdk.internal.fingerprint;

import com.sun.jna.Native;

/**
 * Native entry that registers the key-material and secure-value callbacks.
 */
public interface NativeBridge extends util.core.auth.fingerprint2.NativeBridge {
    /**
     * Loaded on first use; a missing library throws UnsatisfiedLinkError.
     */
    NativeBridge INSTANCE = (NativeBridge) Native.loadLibrary("idp-shared", NativeBridge.class);
}
