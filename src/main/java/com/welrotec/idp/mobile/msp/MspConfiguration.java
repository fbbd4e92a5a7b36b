package com.welrotec.idp.mobile.msp;

/**
 * Keys that MSP frames are verified and decrypted with.
 */
public abstract class MspConfiguration {

    protected MspConfiguration() {
    }
}
