package util.nativeio;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binding to the native idp-shared library; the method names are the native symbols.
 * {@code Bridge} and {@code NativeMixer} are the names under which buffers reach the instance.
 */
interface NativeCore extends Library {

    NativeCore Bridge = Native.load("idp-shared", NativeCore.class);

    NativeCore NativeMixer = Bridge;

    int _F2Q8SjfKJL7nxcwYh1jpAKL9HaWpn43Kh(Object first, Object second, Object third, Object fourth);

    int _5btiBY7qrLvMX9UXYicDVr(Object first, Object second, Object third);

    int _65HMVkE1juVPNVnTJxJbhM(Object first, Object second, Object third, Object fourth);
}
