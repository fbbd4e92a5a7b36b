package com.welrotec.idp.mobile.msp;

import java.util.List;

/**
 * The data carried by an MSP data frame.
 */
public interface MspData {

    /**
     * @return the OTP family the data is meant for
     */
    MspBaseAlgorithm getBaseAlgorithm();

    /**
     * @return the tagged fields, in frame order
     */
    List<MspField> getFields();
}
