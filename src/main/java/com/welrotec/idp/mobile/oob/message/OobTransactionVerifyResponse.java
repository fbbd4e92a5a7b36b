package com.welrotec.idp.mobile.oob.message;

/**
 * The answer to a transaction verify request.
 */
public interface OobTransactionVerifyResponse extends OobOutgoingMessage {

    enum OobTransactionVerifyResponseValue {
        ACCEPTED,
        REJECTED
    }

    OobTransactionVerifyResponseValue getResponse();
}
