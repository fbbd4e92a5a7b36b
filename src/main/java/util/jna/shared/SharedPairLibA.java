/*
 * JNA binding to the idp-shared native library, exposing one two-argument exported function that
 * returns an int.
 */
package util.jna.shared;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface SharedPairLibA extends Library {
    SharedPairLibA INSTANCE = (SharedPairLibA) Native.loadLibrary("idp-shared", SharedPairLibA.class);

    // Exported by the idp-shared native library
    int _21Yvzr5BDeksLHzvx8q9jDASxPu9q5dmYwSfaQCDq4m8(Object first, Object second);
}
