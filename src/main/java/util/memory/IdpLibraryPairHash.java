package util.memory;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binding to a two-argument function of the native idp-shared library.
 */
interface IdpLibraryPairHash extends Library {

    /**
     * Singleton instance of the native library.
     */
    IdpLibraryPairHash INSTANCE = Native.loadLibrary( "idp-shared",
            IdpLibraryPairHash.class );

    /**
     * Calls the native function; the method name is the native symbol.
     *
     * @param first  the first argument
     * @param second the second argument
     * @return the native result
     */
    int _9ad9xav2vFTzHbUgguBsqH2e7sBxT7U2Ko5Y57x4awfR( Object first, Object second );
}
