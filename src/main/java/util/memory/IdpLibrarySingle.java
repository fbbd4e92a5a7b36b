package util.memory;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binding to a one-argument function of the native idp-shared library.
 */
interface IdpLibrarySingle extends Library {

    /**
     * Singleton instance of the native library.
     */
    IdpLibrarySingle INSTANCE = Native.loadLibrary( "idp-shared",
            IdpLibrarySingle.class );

    /**
     * Calls the native function; the method name is the native symbol.
     *
     * @param buffer the argument
     * @return the native result
     */
    int _HZUYY9za4x3RG2x4RnGahuAcoGz1WQ2zsmDwkZQpLxo2( Object buffer );
}
