package util.memory;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binding to a one-argument function of the native idp-shared library.
 */
interface IdpLibrarySingleAlt extends Library {

    /**
     * Singleton instance of the native library.
     */
    IdpLibrarySingleAlt INSTANCE = Native.loadLibrary( "idp-shared",
            IdpLibrarySingleAlt.class );

    /**
     * Calls the native function; the method name is the native symbol.
     *
     * @param buffer the argument
     * @return the native result
     */
    int _CQNSdKsFgiQ( Object buffer );
}
