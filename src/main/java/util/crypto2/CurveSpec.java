package util.crypto2;

import java.security.KeyPair;
import java.util.Arrays;

/**
 * The client side of a secure exchange: an EC key pair on the NIST P-256 curve, kept between
 * requests, and the session key derived for the current request.
 */
public class CurveSpec {
    private final KeyPair keyPair;
    private byte[] sessionKey;

    public CurveSpec(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    public synchronized byte[] getSessionKey() {
        return sessionKey;
    }

    public synchronized void setSessionKey(byte[] sessionKey) {
        this.sessionKey = sessionKey;
    }

    /** Wipes the session key of the current request; the key pair stays for the next one. */
    public synchronized void release() {
        if (sessionKey != null) {
            Arrays.fill(sessionKey, (byte) 0);
            sessionKey = null;
        }
    }
}
