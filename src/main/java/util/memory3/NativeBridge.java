package util.memory3;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binding to functions of the native idp-shared library; the method names are the native symbols.
 */
interface NativeBridge extends Library {

    NativeBridge library = Native.load("idp-shared", NativeBridge.class);

    int _61Fb47uRs8GoF8Gi6yrbsXpBFodFaMW9o(Object first, Object second);

    int _7n9w1VQQ9t1sFpBUPoUvQ9(Object first, Object second);

    int _EzJNCd7C4ztYR4RE296aM3ZnrocNYzGwa(Object first, Object second, Object third);
}
