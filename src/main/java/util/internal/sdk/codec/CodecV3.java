package util.internal.sdk.codec;

import org.bouncycastle.util.encoders.Hex;

/**
 * Hexadecimal encoding of the key material in provisioning responses of protocol version 3:
 * {@code encode(byte[])} and {@code decode(byte[])}.
 */
public class CodecV3 extends Hex {
}
