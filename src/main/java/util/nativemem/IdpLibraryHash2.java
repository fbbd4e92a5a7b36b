/*
 * Binds one int-returning native function taking two Object arguments, resolved by its exact name
 * in idp-shared through JNA.
 */
package util.nativemem;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpLibraryHash2 extends Library {

     IdpLibraryHash2 INSTANCE = (IdpLibraryHash2) Native.loadLibrary(("idp-shared"), IdpLibraryHash2.class);


     int _QVyRGUzrB1gKaVAVg9pph6(Object context, Object key);
}
