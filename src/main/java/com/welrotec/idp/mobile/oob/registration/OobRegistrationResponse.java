package com.welrotec.idp.mobile.oob.registration;

import com.welrotec.idp.mobile.oob.OobMessageResponse;

/**
 * The result of an OOB registration.
 */
public interface OobRegistrationResponse extends OobMessageResponse {

    /**
     * @return the client id given by the server
     */
    String getClientId();
}
