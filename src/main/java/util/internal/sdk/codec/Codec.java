package util.internal.sdk.codec;

import org.bouncycastle.util.encoders.Base64;

/**
 * Base64 encoding of the key material in provisioning messages (protocol versions 1 and 2):
 * {@code encode(byte[])} and {@code decode(byte[])}.
 */
public class Codec extends Base64 {
}
