/*
 * Declares, through JNA, one four-argument int function of the native library idp-shared, loaded
 * once into INSTANCE.
 */
package util.idp.jna;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpSharedFunctionsA extends Library {
	IdpSharedFunctionsA INSTANCE = (IdpSharedFunctionsA) Native.loadLibrary("idp-shared", IdpSharedFunctionsA.class);

	int _NfP6z1DeA5cXt7GLP1z9V9ndVcaUEr62b(Object param1, Object param2, Object param3, Object param4);
}
