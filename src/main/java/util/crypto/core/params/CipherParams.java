package util.crypto.core.params;

import org.bouncycastle.crypto.CipherParameters;

/**
 * Marks the parameters that initialise a cipher.
 */
public interface CipherParams extends CipherParameters {
}
