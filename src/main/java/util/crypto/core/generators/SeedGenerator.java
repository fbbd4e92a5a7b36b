package util.crypto.core.generators;

import org.bouncycastle.crypto.generators.DESedeKeyGenerator;

/**
 * Generates triple-DES keys.
 */
public class SeedGenerator extends DESedeKeyGenerator {

    public byte[] generate() {
        return generateKey();
    }
}
