package util.memory;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binding to a six-argument function of the native idp-shared library.
 */
interface IdpLibrarySixArg extends Library {

    /**
     * Singleton instance of the native library.
     */
    IdpLibrarySixArg INSTANCE = Native.loadLibrary( "idp-shared",
            IdpLibrarySixArg.class );

    /**
     * Calls the native function; the method name is the native symbol.
     *
     * @param first  the first argument
     * @param second the second argument
     * @param third  the third argument
     * @param fourth the fourth argument
     * @param fifth  the fifth argument
     * @param sixth  the sixth argument
     * @return the native result
     */
    int _7LNttRD6eBzPnq5fxcDLrzJhw7wLtAqt8f3KNdnGX3LeNeRqDrL32B7( Object first, Object second, Object third,
            Object fourth, Object fifth, Object sixth );
}
