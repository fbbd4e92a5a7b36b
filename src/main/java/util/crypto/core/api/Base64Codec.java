package util.crypto.core.api;

import java.security.SecureRandom;

import org.bouncycastle.crypto.KeyGenerationParameters;

/**
 * What a key generator needs: the source of randomness and the key strength in bits.
 */
public class Base64Codec extends KeyGenerationParameters {

    public Base64Codec(SecureRandom random, int strength) {
        super(random, strength);
    }
}
