package util.vendor.crypto.engines;

import org.bouncycastle.crypto.engines.AESEngine;

/**
 * The AES block cipher (16-byte blocks).
 */
public class AesEngine extends AESEngine {
}
