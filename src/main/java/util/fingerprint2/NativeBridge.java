package util.fingerprint2;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

/**
 * Native functions of the "idp-shared" library behind the fingerprint auth input: its handle and
 * the binding of the endpoint to it. Loaded on first use; a missing library throws UnsatisfiedLinkError.
 */
interface NativeBridge extends Library {

    NativeBridge instance = (NativeBridge) Native.loadLibrary("idp-shared", NativeBridge.class);

    int createHandle(PointerByReference handle);

    int encode(Pointer handle, byte[] data, int length);
}
