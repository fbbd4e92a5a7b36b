/*
 * JNA binding to one native function that takes three objects and returns an int.
 */
package util.nativebridge2;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpSharedLibraryE extends Library {
    IdpSharedLibraryE instance = (IdpSharedLibraryE)Native.loadLibrary("idp-shared", IdpSharedLibraryE.class);

    int _AUFaEesvDbATxSEtUHF3g399Wh9LWPnys(Object first, Object second, Object third);
}
