package util.memory;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binding to a two-argument function of the native idp-shared library.
 */
interface IdpLibraryPairSeal extends Library {

    /**
     * Singleton instance of the native library.
     */
    IdpLibraryPairSeal INSTANCE = Native.loadLibrary( "idp-shared",
            IdpLibraryPairSeal.class );

    /**
     * Calls the native function; the method name is the native symbol.
     *
     * @param first  the first argument
     * @param second the second argument
     * @return the native result
     */
    int _Cd3cjfaT4UqZtuEeLHJcZs39smg936bGA( Object first, Object second );
}
