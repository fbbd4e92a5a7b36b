package util.memory;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binding to a four-argument function of the native idp-shared library.
 */
interface IdpLibraryQuad extends Library {

    /**
     * Singleton instance of the native library.
     */
    IdpLibraryQuad INSTANCE = Native.loadLibrary( "idp-shared",
            IdpLibraryQuad.class );

    /**
     * Calls the native function; the method name is the native symbol.
     *
     * @param first  the first argument
     * @param second the second argument
     * @param third  the third argument
     * @param fourth the fourth argument
     * @return the native result
     */
    int _9ad9xav2vFU3QguDpyu1Q6FLtz6bhgQqDK92AQXMbaer( Object first, Object second, Object third, Object fourth );
}
