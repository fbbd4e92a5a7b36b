package util.memory;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binding to a five-argument function of the native idp-shared library.
 */
interface IdpLibraryFiveArg extends Library {

    /**
     * Singleton instance of the native library.
     */
    IdpLibraryFiveArg INSTANCE = Native.loadLibrary( "idp-shared",
            IdpLibraryFiveArg.class );

    /**
     * Calls the native function; the method name is the native symbol.
     *
     * @param first  the first argument
     * @param second the second argument
     * @param third  the third argument
     * @param fourth the fourth argument
     * @param fifth  the fifth argument
     * @return the native result
     */
    int _Cd3cjfaT4UqPRM3v7fwEEVwXZAe7s8LdY( Object first, Object second, Object third,
            Object fourth, Object fifth );
}
