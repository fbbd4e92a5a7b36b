package util.a.y.codec;

import org.bouncycastle.util.encoders.Encoder;

/**
 * A byte encoder that writes to and reads from streams (BouncyCastle's encoder contract).
 */
public interface ByteStreamWriter extends Encoder {
}
