/*
 * A second JNA binding to idp-shared, exposing one four-argument native function that returns an
 * int.
 */
package util.memory2;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpSharedNativeB extends Library {
    IdpSharedNativeB INSTANCE = (IdpSharedNativeB) Native.loadLibrary("idp-shared", IdpSharedNativeB.class);

    int _83GRp1fHQTXy9Q7iUzAdaaGFGjTe5rTuz(Object first, Object second, Object third, Object fourth);
}
