package util.crypto.core.params;

import java.security.SecureRandom;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;

/**
 * Cipher parameters with the source of randomness the cipher draws from.
 */
public class Record extends ParametersWithRandom implements CipherParams {

    public Record(CipherParameters parameters, SecureRandom random) {
        super(parameters, random);
    }
}
