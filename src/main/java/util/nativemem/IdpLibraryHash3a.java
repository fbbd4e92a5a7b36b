/*
 * Binds one int-returning native function taking three Object arguments, resolved by its exact
 * name in idp-shared through JNA.
 */
package util.nativemem;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpLibraryHash3a extends Library {

     IdpLibraryHash3a INSTANCE = (IdpLibraryHash3a) Native.loadLibrary(("idp-shared"), IdpLibraryHash3a.class);


     int _5NMi86eGma22SN9xJ3fWk872u8xLktjhN(Object context, Object key, Object value);
}
