package com.welrotec.idp.mobile.oob.notification;

import com.welrotec.idp.mobile.oob.OobRequestParameter;
import com.welrotec.idp.mobile.oob.OobResponse;

import java.util.List;

/**
 * Manager to handle Oob notification profiles.
 */
public interface OobNotificationManager {

    /**
     * Get the Oob notification profiles.
     *
     * @return the response to get notification profiles
     */
    OobNotificationProfilesResponse getNotificationProfiles();

    /**
     * Get the Oob notification profiles with a request parameter.
     *
     * @param oobRequestParameter
     *          (optional) the request parameter to include any auth input if required
     *
     * @return the response to get notification profiles
     */
    OobNotificationProfilesResponse getNotificationProfiles(OobRequestParameter oobRequestParameter);

    /**
     * Set the Oob notification profiles.
     *
     * @param notificationProfiles
     *          the list of notification profiles
     *
     * @return the response to set the notification profiles
     */
    OobResponse setNotificationProfiles(List<OobNotificationProfile> notificationProfiles);

    /**
     * Set the Oob notification profiles with a request parameter.
     *
     * @param profiles
     *          the list of notification profiles
     * @param oobRequestParameter
     *          (optional) the request parameter to include any auth input if required
     *
     * @return the response to set the notification profiles
     */
    OobResponse setNotificationProfiles(List<OobNotificationProfile> profiles, OobRequestParameter oobRequestParameter);

    /**
     * Clears the Oob notification profiles.
     *
     * @return the response to clear the notification profiles
     */
    OobResponse clearNotificationProfiles();

    /**
     * Clears the Oob notification profiles with a request parameter.
     *
     * @param oobRequestParameter
     *          (optional) the request parameter to include any auth input if required
     *
     * @return the response to clear the notification profiles
     */
    OobResponse clearNotificationProfiles(OobRequestParameter oobRequestParameter);

    /**
     * Get the Oob notification profiles. The response will be passed to the callback when ready.
     *
     * @param callback
     *          the callback receiving the response to get notification profiles
     */
    void getNotificationProfiles(OobGetNotificationProfileCallback callback);

    /**
     * Get the Oob notification profiles with a request parameter. The response will be passed
     * to the callback when ready.
     *
     * @param callback
     *          the callback receiving the response to get notification profiles
     * @param oobRequestParameter
     *          (optional) the request parameter to include any auth input if required
     */
    void getNotificationProfiles(OobGetNotificationProfileCallback callback,
                                 OobRequestParameter oobRequestParameter);

    /**
     * Set the Oob notification profiles. The response will be passed to the callback when ready.
     *
     * @param notificationProfiles
     *          the list of notification profiles
     * @param callback
     *          the callback receiving the response to set notification profiles
     */
    void setNotificationProfiles(List<OobNotificationProfile> notificationProfiles,
                                 final OobSetNotificationProfileCallback callback);

    /**
     * Set the Oob notification profiles with a request parameter. The response will be passed
     * to the callback when ready.
     *
     * @param profiles
     *          the list of notification profiles.
     * @param callback
     *          the callback receiving the response to set the notification profiles
     * @param oobRequestParameter
     *          (optional) the request parameter to include any auth input if required
     *
     */
    void setNotificationProfiles(List<OobNotificationProfile> profiles,
                                 final OobSetNotificationProfileCallback callback,
                                 OobRequestParameter oobRequestParameter);

    /**
     * Clears the Oob notification profiles. The response will be passed to the callback when ready.
     *
     * @param callback
     *          the callback receiving the response to clear the notification profiles
     */
    void clearNotificationProfiles(final OobClearNotificationProfileCallback callback);

    /**
     * Clears the Oob notification profiles with a request parameter. The response will
     * be passed to the callback when ready.
     *
     * @param callback
     *          the callback receiving the response to clear the notification profiles
     * @param oobRequestParameter
     *          (optional) the request parameter to include any auth input if required
     */
    void clearNotificationProfiles(final OobClearNotificationProfileCallback callback,
                                   OobRequestParameter oobRequestParameter);
}
