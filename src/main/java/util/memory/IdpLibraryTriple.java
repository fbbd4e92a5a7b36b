package util.memory;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binding to a three-argument function of the native idp-shared library.
 */
interface IdpLibraryTriple extends Library {

    /**
     * Singleton instance of the native library.
     */
    IdpLibraryTriple INSTANCE = Native.loadLibrary( "idp-shared",
            IdpLibraryTriple.class );

    /**
     * Calls the native function; the method name is the native symbol.
     *
     * @param first  the first argument
     * @param second the second argument
     * @param third  the third argument
     * @return the native result
     */
    int _9XBTrgUgELHKkK4vZEdjVXA8vNMh8GCmH( Object first, Object second, Object third );
}
