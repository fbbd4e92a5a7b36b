/*
 * JNA mapping onto the idp-shared native library for one exported function that takes two objects
 * and returns an int.
 */
package util.jna.shared;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface SharedPairLibE extends Library {
    SharedPairLibE INSTANCE = (SharedPairLibE) Native.loadLibrary("idp-shared", SharedPairLibE.class);

    // Exported by the idp-shared native library
    int _BG759FoMuwoioy3cqUEZanfHdUFzaefk(Object first, Object second);
}
