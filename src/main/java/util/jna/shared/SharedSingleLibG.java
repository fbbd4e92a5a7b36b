/*
 * JNA interface loaded from idp-shared that declares one native function with a single object
 * argument and an int result.
 */
package util.jna.shared;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface SharedSingleLibG extends Library {
    SharedSingleLibG INSTANCE = (SharedSingleLibG) Native.loadLibrary("idp-shared", SharedSingleLibG.class);

    // Exported by the idp-shared native library
    int _21Yvzr5BDeksLHzvx8q9jDASxPu9q5dmYnqKaAQ58644(Object argument);
}
