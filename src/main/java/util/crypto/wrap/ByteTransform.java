/*
 * Contract for turning key bytes into output bytes under an IV.
 */
package util.crypto.wrap;

import util.net.proto.CodedException;

public interface ByteTransform {
    byte[] transform(byte[] iv, byte[] key) throws CodedException;
}
