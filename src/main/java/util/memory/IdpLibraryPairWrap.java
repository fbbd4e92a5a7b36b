package util.memory;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binding to a two-argument function of the native idp-shared library.
 */
interface IdpLibraryPairWrap extends Library {

    /**
     * Singleton instance of the native library.
     */
    IdpLibraryPairWrap INSTANCE = Native.loadLibrary( "idp-shared",
            IdpLibraryPairWrap.class );

    /**
     * Calls the native function; the method name is the native symbol.
     *
     * @param first  the first argument
     * @param second the second argument
     * @return the native result
     */
    int _Cd3cjfaT4UqeoYquCDrdWeqXQE7LSasUk( Object first, Object second );
}
