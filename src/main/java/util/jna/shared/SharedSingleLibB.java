/*
 * JNA binding to the idp-shared native library that exposes one exported function taking a single
 * object and returning an int.
 */
package util.jna.shared;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface SharedSingleLibB extends Library {
    SharedSingleLibB INSTANCE = (SharedSingleLibB) Native.loadLibrary("idp-shared", SharedSingleLibB.class);

    // Exported by the idp-shared native library
    int _BG759FoMuwoioy3cqUEZaV7jBWFHW9rg(Object argument);
}
