/*
 * Binds one int-returning native function taking seven Object arguments; INSTANCE loads idp-shared
 * through JNA when the interface initializes, so a missing library fails there.
 */
package util.nativemem;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpLibraryHash7 extends Library {

     IdpLibraryHash7 INSTANCE = (IdpLibraryHash7) Native.loadLibrary(("idp-shared"), IdpLibraryHash7.class);


     int _Smm1KwaVWWLSo81Qs6rKSN(Object context, Object key, Object value, Object secondValue, Object thirdValue, Object fourthValue, Object fifthValue);
}
