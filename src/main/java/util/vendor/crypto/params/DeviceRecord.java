package util.vendor.crypto.params;

import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;

import util.crypto.core.params.CipherParams;

/**
 * Parameters of an authenticated cipher: key, tag size in bits, nonce and associated text.
 */
public class DeviceRecord extends AEADParameters implements CipherParams {

    public DeviceRecord(KeyParameter key, int macSize, byte[] nonce, byte[] associatedText) {
        super(key, macSize, nonce, associatedText);
    }
}
