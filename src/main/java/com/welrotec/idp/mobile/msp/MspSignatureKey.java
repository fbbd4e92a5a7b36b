package com.welrotec.idp.mobile.msp;

import com.welrotec.idp.mobile.core.util.SecureByteArray;

/**
 * DSA public key that MSP frames are verified with: domain parameters p, q, g and the public value y,
 * each as unsigned big-endian bytes.
 */
public class MspSignatureKey {

    private final SecureByteArray p;
    private final SecureByteArray q;
    private final SecureByteArray g;
    private final SecureByteArray y;

    public MspSignatureKey(SecureByteArray p, SecureByteArray q, SecureByteArray g, SecureByteArray y) {
        this.p = p;
        this.q = q;
        this.g = g;
        this.y = y;
    }

    public SecureByteArray getP() {
        return p;
    }

    public SecureByteArray getQ() {
        return q;
    }

    public SecureByteArray getG() {
        return g;
    }

    public SecureByteArray getY() {
        return y;
    }
}
