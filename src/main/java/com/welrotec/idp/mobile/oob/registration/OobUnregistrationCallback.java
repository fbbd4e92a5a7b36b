package com.welrotec.idp.mobile.oob.registration;

import com.welrotec.idp.mobile.oob.OobResponse;

public interface OobUnregistrationCallback {

    /**
     * Called with the result of an unregistration.
     */
    void onOobUnregistrationResponse(OobResponse response);
}
