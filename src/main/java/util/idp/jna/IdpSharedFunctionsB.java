/*
 * Declares, through JNA, one four-argument int function of the native library idp-shared, loaded
 * once into INSTANCE.
 */
package util.idp.jna;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpSharedFunctionsB extends Library {
	IdpSharedFunctionsB INSTANCE = (IdpSharedFunctionsB) Native.loadLibrary("idp-shared", IdpSharedFunctionsB.class);

    int _NfP6z1DeA5cubBAidiF4FjmbLBogpJYHQ(Object param1, Object param2, Object param3, Object param4);
}
