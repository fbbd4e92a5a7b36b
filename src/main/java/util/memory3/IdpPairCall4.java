package util.memory3;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binding to a two-argument function of the native idp-shared library.
 */
interface IdpPairCall4 extends Library {

    IdpPairCall4 library = Native.load("idp-shared", IdpPairCall4.class);

    int _CiqoUC3HNRmuwpHcRE2NsvXU6u5rjy8yaVnG6DsF7et8(Object first, Object second);
}
