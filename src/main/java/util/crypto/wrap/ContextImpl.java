package util.crypto.wrap;

import com.sun.jna.Pointer;

import util.fingerprint.CardContext;
import util.nativebridge.NativeBridge;

/**
 * A token context held by the native library, known by its handle.
 * <p>
 * Only the opening status has a native query here ({@link NativeBridge#checkStatus}); the other
 * members of {@link CardContext} are read by the native library, which is absent, so they throw.
 */
public class ContextImpl implements CardContext {
    private final Pointer handle;

    public ContextImpl(Pointer handle) {
        this.handle = handle;
    }

    public Pointer getHandle() {
        return handle;
    }

    @Override
    public int getStatus() {
        return NativeBridge.INSTANCE.checkStatus(handle) ? 1 : 0;
    }

    @Override
    public boolean requiresSha256() {
        throw absent("requiresSha256");
    }

    @Override
    public int getTokenType() {
        throw absent("getTokenType");
    }

    @Override
    public int getUserTokenId() {
        throw absent("getUserTokenId");
    }

    @Override
    public int getTokenKind() {
        throw absent("getTokenKind");
    }

    @Override
    public int getPinState() {
        throw absent("getPinState");
    }

    @Override
    public int getFlags() {
        throw absent("getFlags");
    }

    @Override
    public int getKeyLength() {
        throw absent("getKeyLength");
    }

    @Override
    public byte[] getPayload() {
        throw absent("getPayload");
    }

    @Override
    public byte getValue() {
        throw absent("getValue");
    }

    private static UnsupportedOperationException absent(String member) {
        return new UnsupportedOperationException(member + " is read by the native library, which is absent");
    }
}
