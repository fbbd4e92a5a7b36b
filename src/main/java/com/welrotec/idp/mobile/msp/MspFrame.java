package com.welrotec.idp.mobile.msp;

/**
 * A parsed, verified and decrypted MSP frame.
 */
public interface MspFrame {

    /**
     * @return the kind of message the frame carries
     */
    MspFrameType getFrameType();
}
