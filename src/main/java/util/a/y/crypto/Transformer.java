/*
 * Declares one operation mapping data bytes, key bytes and a count to bytes.
 */
package util.a.y.crypto;

import util.error.DecodeException;

interface Transformer {
    public byte[] transform(byte[] data, byte[] key, int count) throws DecodeException;
}
