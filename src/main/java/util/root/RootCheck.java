package util.root;

/**
 * The root check, as the hooking scan of {@code SoftOathDevice} lists it; root detection itself is
 * done by the native library.
 */
public final class RootCheck {

    private RootCheck() {
    }
}
