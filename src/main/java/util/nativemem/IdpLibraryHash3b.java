/*
 * Binds one int-returning native function taking three Object arguments, resolved by its exact
 * name in idp-shared through JNA.
 */
package util.nativemem;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpLibraryHash3b extends Library {

     IdpLibraryHash3b INSTANCE = (IdpLibraryHash3b) Native.loadLibrary(("idp-shared"), IdpLibraryHash3b.class);


     int _YA1dvfMkQoLmBdcnFnVCj1uqgFcW6nVW(Object key, Object value, Object secondValue);
}
