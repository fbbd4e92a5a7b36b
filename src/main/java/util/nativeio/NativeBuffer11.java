package util.nativeio;

/**
 * Request of a handle and a byte buffer that is read back after the call, for its own native
 * export (the shape of {@link NativeArray}).
 */
public class NativeBuffer11 extends NativeArray {
}
