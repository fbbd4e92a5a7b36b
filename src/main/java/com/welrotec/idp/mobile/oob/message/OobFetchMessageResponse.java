package com.welrotec.idp.mobile.oob.message;

import com.welrotec.idp.mobile.oob.OobMessageResponse;

/**
 * The result of fetching an OOB message.
 */
public interface OobFetchMessageResponse extends OobMessageResponse {

    /**
     * @return the fetched message, or <code>null</code> if none was fetched
     */
    OobIncomingMessage getOobIncomingMessage();
}
