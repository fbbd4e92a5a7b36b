package util.crypto2;

/**
 * An opened response.
 */
public interface DecodedPacket {

    ResultCode getResultCode();

    byte[] getPayload();
}
