/*
 * JNA interface that loads idp-shared on first use and maps a single native function taking two
 * objects.
 */
package util.jna.shared;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface SharedPairLibC extends Library {
    SharedPairLibC INSTANCE = (SharedPairLibC) Native.loadLibrary("idp-shared", SharedPairLibC.class);

    // Exported by the idp-shared native library
    int _5xBsUMCziYDCQHDBGkL1Sc(Object first, Object second);
}
