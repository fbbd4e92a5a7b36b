package util.hex;

import org.bouncycastle.util.encoders.Hex;

/**
 * Hex text to bytes (BouncyCastle's hex codec).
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
}
