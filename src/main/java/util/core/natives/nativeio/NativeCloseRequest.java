package util.core.natives.nativeio;

import util.nativeio.NativeHandle;

/**
 * Request that closes one handle, for its own native export (the shape of {@link NativeHandle}).
 */
public class NativeCloseRequest extends NativeHandle {
}
