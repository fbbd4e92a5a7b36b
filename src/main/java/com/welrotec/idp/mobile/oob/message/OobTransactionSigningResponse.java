package com.welrotec.idp.mobile.oob.message;

/**
 * The answer to a transaction signing request.
 */
public interface OobTransactionSigningResponse extends OobOutgoingMessage {

    enum OobTransactionSigningResponseValue {
        ACCEPTED,
        REJECTED
    }

    OobTransactionSigningResponseValue getResponse();
}
