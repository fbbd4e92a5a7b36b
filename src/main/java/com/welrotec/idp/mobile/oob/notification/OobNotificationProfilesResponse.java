package com.welrotec.idp.mobile.oob.notification;

import com.welrotec.idp.mobile.oob.OobResponse;

import java.util.List;

public interface OobNotificationProfilesResponse extends OobResponse {

    /**
     * Get the Oob notification profiles.
     *
     * @return the list of notification profiles
     */
    List<OobNotificationProfile> getNotificationProfiles();
}
