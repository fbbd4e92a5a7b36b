package com.welrotec.idp.mobile.msp;

/**
 * A tagged field of MSP data.
 */
public interface MspField {

    /**
     * Whether a field holds its whole value.
     */
    enum FieldCompleteness {
        COMPLETE,
        INCOMPLETE
    }

    /**
     * @return whether the field holds its whole value
     */
    FieldCompleteness isComplete();
}
