/*
 * Declares, through JNA, one seven-argument int function of the native library idp-shared, loaded
 * once into INSTANCE.
 */
package util.idp.jna;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpSharedFunctionsC extends Library {
	IdpSharedFunctionsC INSTANCE = (IdpSharedFunctionsC) Native.loadLibrary("idp-shared", IdpSharedFunctionsC.class);

	int _5CiaHm3ZgJ695YdWeYfpQvu3HNdnKpr7U(Object param1, Object param2, Object param3, Object param4, Object param5,
			Object param6, Object param7);
}
