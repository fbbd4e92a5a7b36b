package util.crypto.core.engines;

import org.bouncycastle.crypto.engines.RSAEngine;

/**
 * The raw RSA engine.
 */
public class DigestEngine extends RSAEngine {
}
