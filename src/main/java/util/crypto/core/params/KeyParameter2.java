package util.crypto.core.params;

import org.bouncycastle.crypto.params.KeyParameter;

/**
 * A symmetric key.
 */
public class KeyParameter2 extends KeyParameter implements CipherParams {

    public KeyParameter2(byte[] key) {
        super(key);
    }

    public KeyParameter2(byte[] key, int keyOff, int keyLen) {
        super(key, keyOff, keyLen);
    }
}
