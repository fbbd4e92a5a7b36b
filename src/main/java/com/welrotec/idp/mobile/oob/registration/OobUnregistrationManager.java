package com.welrotec.idp.mobile.oob.registration;

import com.welrotec.idp.mobile.oob.OobRequestParameter;
import com.welrotec.idp.mobile.oob.OobResponse;

/**
 * Removes the registration of this client from the OOB server.
 */
public interface OobUnregistrationManager {

    OobResponse unregister();

    OobResponse unregister(OobRequestParameter requestParameter);

    void unregister(OobUnregistrationCallback callback);

    void unregister(OobUnregistrationCallback callback, OobRequestParameter requestParameter);
}
