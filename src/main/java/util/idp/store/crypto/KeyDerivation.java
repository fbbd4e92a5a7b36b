package util.idp.store.crypto;

import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;

import util.idp.store.hash.HashAlgorithm;

/**
 * PBKDF2 (PKCS #5 v2) key derivation.
 */
public final class KeyDerivation {

    private KeyDerivation() {
    }

    /**
     * @param hash       digest of the HMAC
     * @param password   password bytes
     * @param salt       salt bytes
     * @param iterations iteration count
     * @param length     length of the derived key in bytes
     * @return the derived key
     */
    public static byte[] derive(final HashAlgorithm hash, final byte[] password, final byte[] salt,
            final int iterations, final int length) {
        final PKCS5S2ParametersGenerator generator = new PKCS5S2ParametersGenerator(hash.newDigest());
        generator.init(password, salt, iterations);
        return ((KeyParameter) generator.generateDerivedParameters(length * 8)).getKey();
    }
}
