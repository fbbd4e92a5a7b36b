package util.nativeio;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binding to a two-argument function of the native idp-shared library.
 */
interface NativeBindings extends Library {

    NativeBindings instance = Native.load("idp-shared", NativeBindings.class);

    int _Gss9mxWU1kt9xrB3TEiXPi8GQcwnTEw4K(Object first, Object second);
}
