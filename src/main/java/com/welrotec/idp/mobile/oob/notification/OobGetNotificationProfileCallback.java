package com.welrotec.idp.mobile.oob.notification;

public interface OobGetNotificationProfileCallback {

    /**
     * This method is called after a request to get the Oob notification profiles.
     *
     * @param getNotificationProfilesResponse
     *          The response to get notification profiles request
     */
    void onGetNotificationProfileResult(OobNotificationProfilesResponse getNotificationProfilesResponse);
}
