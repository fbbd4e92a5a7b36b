package util.nativeio;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binding to the native idp-shared library used by the buffers of this package; the method names
 * are the native symbols. {@code Library} and {@code Natives} are the names under which some
 * buffers reach the same instance.
 */
interface NativeBridge extends Library {

    NativeBridge INSTANCE = Native.load("idp-shared", NativeBridge.class);

    NativeBridge Library = INSTANCE;

    NativeBridge Natives = INSTANCE;

    int _3Jgfue26Wunnn7vWcJ6dVhHDqM9UWS3kP(Object first, Object second, Object third);

    int _KtGpiBpRci4fZtkfPrcrAGsRsyKa3D5GWPpFGh41bM39oG8BvuiVh6(Object first, Object second, Object third);

    int _2hhFvpN1PJeqTd7UbXNUqAqLJ3AH17Km7KapoHWKAjLM(Object first, Object second, Object third);

    int _485a2wdgkUMag7WUz4ZTqF(Object first, Object second, Object third);
}
