/*
 * Binds one int-returning native function taking five Object arguments; INSTANCE loads idp-shared
 * through JNA when the interface initializes.
 */
package util.nativemem;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpLibraryHash5b extends Library {

     IdpLibraryHash5b INSTANCE = (IdpLibraryHash5b) Native.loadLibrary(("idp-shared"), IdpLibraryHash5b.class);


     int _Smm1KwaVWWL8a8yK54meBx(Object key, Object value, Object secondValue, Object thirdValue, Object fourthValue);
}
