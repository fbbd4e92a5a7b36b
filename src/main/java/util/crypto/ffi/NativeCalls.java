package util.crypto.ffi;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

/**
 * The session functions of the native library.
 */
interface NativeCalls extends Library {

    NativeCalls INSTANCE = (NativeCalls) Native.loadLibrary(("idp-shared"), NativeCalls.class);

    int initSession(Pointer context, PointerByReference session);

    int processBlock(Pointer session, Pointer auth, byte[] message, int messageLength, byte[] config, int configLength,
            byte[] data, int dataLength, byte[] output, int[] outputLength);

    int processUpdate(Pointer session, Pointer auth, byte[] output, int[] outputLength);

    int processStream(Pointer session, Pointer auth, byte[] segments, int[] segmentLengths, int segmentCount,
            byte[] output, int[] outputLength);

    int processFinal(Pointer session, Pointer auth, byte[] message, int messageLength, byte[] output, int[] outputLength);
}
