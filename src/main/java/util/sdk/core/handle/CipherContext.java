package util.sdk.core.handle;

import com.sun.jna.Pointer;

/**
 * A cipher context held by the native library, as {@code ChannelCipher} hands it on.
 */
public interface CipherContext {

    /**
     * @return the native pointer of the context
     */
    Pointer getPointer();
}
