/*
 * Binds one exported idp-shared function with two object arguments and an int result through JNA.
 */
package util.jna.shared;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface SharedPairLibD extends Library {
    SharedPairLibD INSTANCE = (SharedPairLibD) Native.loadLibrary("idp-shared", SharedPairLibD.class);

    // Exported by the idp-shared native library
    int _CeEujnyUXAuQjtbKRxxzjy(Object first, Object second);
}
