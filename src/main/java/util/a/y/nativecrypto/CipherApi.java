/*
 * Declares two string-returning cipher calls, each taking a PointerAuthInput and able to fail with
 * crypto or IdpException errors: one reads a serial, the other transforms text with salt arrays.
 */
package util.a.y.nativecrypto;

import com.welrotec.idp.mobile.core.IdpException;

import org.bouncycastle.crypto.CryptoException;
import util.sdk.core.crypto.CryptoException2;
import util.auth.mode.PointerAuthInput;

public interface CipherApi {
    public String readSerial(PointerAuthInput input) throws CryptoException, CryptoException, CryptoException2, IdpException;

    public String transform(PointerAuthInput input, String storage,
                            String IV, int[] mask, byte[][] salt) throws CryptoException, CryptoException, CryptoException2, IdpException;
}
