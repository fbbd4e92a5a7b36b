package com.welrotec.idp.mobile.msp;

import com.welrotec.idp.mobile.msp.exception.MspException;

/**
 * Parses MSP frames and the data they carry.
 */
public interface MspParser {

    /**
     * Parses a frame, verifies its signature and decrypts its payload.
     */
    MspFrame parse(byte[] msp) throws MspException;

    /**
     * Reads the data of a frame that {@link #parse(byte[])} returned.
     */
    MspData parseMspData(MspFrame frame) throws MspException;
}
