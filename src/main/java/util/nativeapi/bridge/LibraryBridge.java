package util.nativeapi.bridge;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

/**
 * Native PIN functions of the "idp-shared" library: the PIN auth handle and the PIN rule checks.
 * Loaded on first use; a missing library throws UnsatisfiedLinkError.
 */
interface LibraryBridge extends Library {

    LibraryBridge INSTANCE = (LibraryBridge) Native.loadLibrary("idp-shared", LibraryBridge.class);

    int allocate(PointerByReference handle);

    int configure(Pointer handle, String value, int length);

    int reset(Pointer handle);

    boolean isReady(Pointer pin);

    boolean attach(Pointer oldPin, Pointer newPin);

    boolean queryRuleState(Pointer pin);

    boolean isPalindrome(Pointer pin);

    boolean queryOptionSupport(Pointer pin, int minimum, int maximum);

    boolean isSeries(Pointer pin);
}
