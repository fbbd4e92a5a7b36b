package com.welrotec.idp.mobile.oob.registration;

public interface OobRegistrationCallback {

    /**
     * Called with the result of a registration.
     */
    void onOobRegistrationResponse(OobRegistrationResponse response);
}
