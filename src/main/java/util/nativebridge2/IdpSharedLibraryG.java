/*
 * JNA binding to one native function that takes four objects and returns an int.
 */
package util.nativebridge2;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpSharedLibraryG extends Library {
    IdpSharedLibraryG instance = (IdpSharedLibraryG)Native.loadLibrary("idp-shared", IdpSharedLibraryG.class);

    int _JKb4n2Qq1jBViXvQBCeW3wyNRAs9bYiwU(Object first, Object second, Object third, Object fourth);
}
