package util.hex;

import java.io.UnsupportedEncodingException;

import org.bouncycastle.util.encoders.Hex;

/**
 * Hex text to bytes and back (BouncyCastle's hex codec).
 */
public final class HexCodec {

    private HexCodec() {
    }

    /**
     * @param hex hex digits, an even number of them
     * @return the bytes they stand for
     */
    public static byte[] decode(final String hex) {
        return Hex.decode(hex);
    }

    /**
     * @param text text of ASCII characters
     * @return the hex digits of its ASCII bytes
     */
    public static String toAsciiHex(final String text) throws UnsupportedEncodingException {
        return Hex.toHexString(text.getBytes("US-ASCII"));
    }
}
