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
}
