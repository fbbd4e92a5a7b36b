package com.welrotec.idp.mobile.oob.notification;

import com.welrotec.idp.mobile.oob.OobResponse;

public interface OobClearNotificationProfileCallback {

    /**
     * This method is called after a request to clear the Oob notification profiles.
     *
     * @param clearNotificationProfilesResponse
     *          The response to clear the profiles request
     */
    void onClearNotificationProfileResult(OobResponse clearNotificationProfilesResponse);
}
