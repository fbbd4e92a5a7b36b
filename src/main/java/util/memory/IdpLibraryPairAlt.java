package util.memory;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binding to a two-argument function of the native idp-shared library.
 */
interface IdpLibraryPairAlt extends Library {

    /**
     * Singleton instance of the native library.
     */
    IdpLibraryPairAlt INSTANCE = Native.loadLibrary( "idp-shared",
            IdpLibraryPairAlt.class );

    /**
     * Calls the native function; the method name is the native symbol.
     *
     * @param first  the first argument
     * @param second the second argument
     * @return the native result
     */
    int _U2RvyR59SXwCmibTvkjGGP( Object first, Object second );
}
