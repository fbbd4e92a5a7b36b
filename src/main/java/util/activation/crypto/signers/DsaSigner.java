package util.activation.crypto.signers;

import org.bouncycastle.crypto.signers.DSASigner;

/**
 * DSA signature verifier; BouncyCastle's under the name the activation code uses.
 */
public class DsaSigner extends DSASigner {
}
