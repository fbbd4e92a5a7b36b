/*
 * Binds one int-returning native function taking five Object arguments; INSTANCE loads idp-shared
 * through JNA when the interface initializes.
 */
package util.nativemem;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpLibraryHash5 extends Library {

     IdpLibraryHash5 INSTANCE = (IdpLibraryHash5) Native.loadLibrary(("idp-shared"), IdpLibraryHash5.class);


     int _6vBQUzXsPWMeGTVgzcahuH(Object context, Object key, Object value, Object secondValue, Object thirdValue);
}
