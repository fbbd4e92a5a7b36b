/*
 * Binds one int-returning native function taking two Object arguments, resolved by its exact name
 * in idp-shared through JNA.
 */
package util.nativemem;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpLibraryHash2b extends Library {

     IdpLibraryHash2b INSTANCE = (IdpLibraryHash2b) Native.loadLibrary(("idp-shared"), IdpLibraryHash2b.class);


     int _KxFg3nbC2dmSsCDYGQHco(Object context, Object value);
}
