package util.crypto.core.engine;

import org.bouncycastle.crypto.engines.DESedeEngine;

/**
 * The triple-DES block cipher (8-byte blocks).
 */
public class CipherEngine extends DESedeEngine {
}
