package util.core.natives.nativeio;

import util.nativeio.NativeHandle;

/**
 * Request that resets the state of a session handle, for its own native export (the shape of
 * {@link NativeHandle}).
 */
public class NativeResetRequest extends NativeHandle {
}
