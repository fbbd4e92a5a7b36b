package util.a.y.codec;

import org.bouncycastle.util.encoders.Hex;

/**
 * Hex encoding of whole arrays.
 */
public final class ByteEncoder {

    private ByteEncoder() {
    }

    /**
     * @return the hex digits of the data, as ASCII bytes
     */
    public static byte[] encode(final byte[] data) {
        return Hex.encode(data);
    }
}
