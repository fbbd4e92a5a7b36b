package util.memory;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binding to a two-argument function of the native idp-shared library.
 */
interface IdpLibraryPairUnseal extends Library {

    /**
     * Singleton instance of the native library.
     */
    IdpLibraryPairUnseal INSTANCE = Native.loadLibrary( "idp-shared",
            IdpLibraryPairUnseal.class );

    /**
     * Calls the native function; the method name is the native symbol.
     *
     * @param first  the first argument
     * @param second the second argument
     * @return the native result
     */
    int _Cd3cjfaT4UqfGMFvsHVFx3p87PonJjQVL( Object first, Object second );
}
