package util.memory;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binding to a four-argument function of the native idp-shared library.
 */
interface IdpLibraryQuadAlt extends Library {

    /**
     * Singleton instance of the native library.
     */
    IdpLibraryQuadAlt INSTANCE = Native.loadLibrary( "idp-shared",
            IdpLibraryQuadAlt.class );

    /**
     * Calls the native function; the method name is the native symbol.
     *
     * @param first  the first argument
     * @param second the second argument
     * @param third  the third argument
     * @param fourth the fourth argument
     * @return the native result
     */
    int _EwD2zn8sX5VRF2qrTPV4srBbAsH7JdCAX7khczMUPXYw( Object first, Object second, Object third, Object fourth );
}
