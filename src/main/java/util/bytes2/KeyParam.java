package util.bytes2;

import org.bouncycastle.crypto.params.KeyParameter;

/**
 * A symmetric key, as the keyed hash takes it.
 */
public class KeyParam extends KeyParameter {

    public KeyParam(byte[] key) {
        super(key);
    }
}
