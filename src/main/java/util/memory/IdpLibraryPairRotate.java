package util.memory;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binding to a two-argument function of the native idp-shared library.
 */
interface IdpLibraryPairRotate extends Library {

    /**
     * Singleton instance of the native library.
     */
    IdpLibraryPairRotate INSTANCE = Native.loadLibrary( "idp-shared",
            IdpLibraryPairRotate.class );

    /**
     * Calls the native function; the method name is the native symbol.
     *
     * @param first  the first argument
     * @param second the second argument
     * @return the native result
     */
    int _HF1HwTJrrzYFhe5wvwES9egR2CeSoPfjt( Object first, Object second );
}
