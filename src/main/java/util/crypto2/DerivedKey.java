package util.crypto2;

/**
 * A request envelope and the key material that opens its response.
 */
public class DerivedKey implements Packet {
    private final byte[] payload;
    private final CurveSpec cache;

    public DerivedKey(byte[] payload, CurveSpec cache) {
        this.payload = payload;
        this.cache = cache;
    }

    @Override
    public byte[] getPayload() {
        return payload;
    }

    @Override
    public CurveSpec getCache() {
        return cache;
    }
}
