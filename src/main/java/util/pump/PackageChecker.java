package util.pump;

import android.content.Context;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Native probe of the idp-shared library: hands the token back unchanged when the probe passes.
 */
public final class PackageChecker {

    private PackageChecker() {
    }

    /**
     * @param context the application context
     * @param token   a fresh random value
     * @return {@code token} when the probe passes, any other value otherwise
     */
    public static int check(final Context context, final int token) {
        return Binding.INSTANCE.check(context, token);
    }

    private interface Binding extends Library {

        Binding INSTANCE = Native.loadLibrary("idp-shared", Binding.class);

        int check(Object context, int token);
    }
}
