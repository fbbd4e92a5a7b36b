/*
 * JNA binding to one native function that takes two objects and returns an int.
 */
package util.nativebridge2;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpSharedLibraryA extends Library {
    IdpSharedLibraryA instance = (IdpSharedLibraryA)Native.loadLibrary("idp-shared", IdpSharedLibraryA.class);

    int _96GkERfKh1Emq3sBnmcaukMx9pT7B21Jf(Object first, Object second);
}
