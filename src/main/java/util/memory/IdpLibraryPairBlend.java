package util.memory;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binding to a two-argument function of the native idp-shared library.
 */
interface IdpLibraryPairBlend extends Library {

    /**
     * Singleton instance of the native library.
     */
    IdpLibraryPairBlend INSTANCE = Native.loadLibrary( "idp-shared",
            IdpLibraryPairBlend.class );

    /**
     * Calls the native function; the method name is the native symbol.
     *
     * @param first  the first argument
     * @param second the second argument
     * @return the native result
     */
    int _3UUsfCGDQCBiXJ6nDeYJvEB979qbPNSgi( Object first, Object second );
}
