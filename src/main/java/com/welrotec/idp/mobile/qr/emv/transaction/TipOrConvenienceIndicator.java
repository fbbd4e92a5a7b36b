package com.welrotec.idp.mobile.qr.emv.transaction;

/**
 * How a tip or convenience fee is added to the amount.
 */
public enum TipOrConvenienceIndicator {
    PROMPT_CONSUMER,
    FIXED,
    PERCENTAGE
}
