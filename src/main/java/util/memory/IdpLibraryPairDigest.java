package util.memory;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binding to a two-argument function of the native idp-shared library.
 */
interface IdpLibraryPairDigest extends Library {

    /**
     * Singleton instance of the native library.
     */
    IdpLibraryPairDigest INSTANCE = Native.loadLibrary( "idp-shared",
            IdpLibraryPairDigest.class );

    /**
     * Calls the native function; the method name is the native symbol.
     *
     * @param first  the first argument
     * @param second the second argument
     * @return the native result
     */
    int _Cd3cjfaT4UqbEGcwwCWZBDkdbpP3xGYT8( Object first, Object second );
}
