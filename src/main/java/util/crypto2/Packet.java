package util.crypto2;

/**
 * A request envelope ready to send.
 */
public interface Packet {

    byte[] getPayload();

    /** The key material that opens the response. */
    CurveSpec getCache();
}
