package util.crypto2;

/**
 * An opened response: its result code and payload.
 */
public class DecodedData implements DecodedPacket {
    private final ResultCode resultCode;
    private final byte[] payload;

    public DecodedData(ResultCode resultCode, byte[] payload) {
        this.resultCode = resultCode;
        this.payload = payload;
    }

    @Override
    public ResultCode getResultCode() {
        return resultCode;
    }

    @Override
    public byte[] getPayload() {
        return payload;
    }
}
