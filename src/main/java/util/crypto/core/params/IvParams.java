package util.crypto.core.params;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * Cipher parameters with an initialisation vector.
 */
public class IvParams extends ParametersWithIV implements CipherParams {

    public IvParams(CipherParameters parameters, byte[] iv) {
        super(parameters, iv);
    }
}
