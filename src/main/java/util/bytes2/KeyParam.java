package util.bytes2;

import util.crypto.core.params.KeyParameter2;

/**
 * A symmetric key, as the keyed hash takes it.
 */
public class KeyParam extends KeyParameter2 {

    public KeyParam(byte[] key) {
        super(key);
    }
}
