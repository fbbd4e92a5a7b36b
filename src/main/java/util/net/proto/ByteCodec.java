package util.net.proto;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * The security functions of the native library.
 */
public interface ByteCodec extends Library {

    ByteCodec SecurityRegistry = (ByteCodec) Native.loadLibrary(("idp-shared"), ByteCodec.class);

    /** Fills the buffer with random bytes; returns the status. */
    int nextBytes(byte[] buffer);

    int nextInt();

    long nextLong();

    /** Registers a path of the application with the library; returns the status. */
    int register(String path);

    /** Registers a path under a key; returns the status. */
    int register(String key, String path);

    /** Releases the secret that the library holds; returns the status. */
    int release();

    /** Hands the library the callback that copies the activation secret; returns the status. */
    int attach(util.memory.NativeLibrary.Callbacks.CallbackHandler callback);
}
