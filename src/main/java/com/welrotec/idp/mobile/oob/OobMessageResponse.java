package com.welrotec.idp.mobile.oob;

/**
 * The result of an out-of-band message request.
 */
public interface OobMessageResponse extends OobResponse {

    /**
     * @return true if there are pending OOB messages
     */
    boolean isMessagePending();
}
