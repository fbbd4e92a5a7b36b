/*
 * Binds the native idp-shared library through JNA, loading it when the interface initializes, and
 * exposes one eight-argument native function returning int.
 */
package util.memory2;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpSharedNativeA extends Library {
    IdpSharedNativeA INSTANCE = (IdpSharedNativeA) Native.loadLibrary("idp-shared", IdpSharedNativeA.class);

    int _3HGi4QCmHN7ogtzC4U3gw1(Object first, Object second, Object third, Object fourth, Object fifth,
               Object sixth, Object seventh, Object eighth);
}
