/*
 * Binds one int-returning native function taking eight Object arguments; INSTANCE loads idp-shared
 * through JNA when the interface initializes, so a missing library fails there.
 */
package util.nativemem;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpLibraryHash8 extends Library {

     IdpLibraryHash8 INSTANCE = (IdpLibraryHash8) Native.loadLibrary(("idp-shared"), IdpLibraryHash8.class);



     int _L2XZBjoHbnyuzwb5gHSd3PVTjcCFPkRSC(Object context, Object key, Object value, Object secondValue, Object thirdValue, Object fourthValue, Object fifthValue, Object sixthValue);
}
