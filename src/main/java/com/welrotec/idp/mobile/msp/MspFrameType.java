package com.welrotec.idp.mobile.msp;

/**
 * Kinds of MSP frame.
 */
public enum MspFrameType {
    MSP_REG,
    MSP_DATA
}
