package util.a.y.codec;

import org.bouncycastle.util.encoders.HexEncoder;

/**
 * Hex encoding of bytes (BouncyCastle's hex encoder).
 */
public class DataCodec extends HexEncoder implements ByteStreamWriter {
}
