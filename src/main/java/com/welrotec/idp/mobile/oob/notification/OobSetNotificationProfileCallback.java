package com.welrotec.idp.mobile.oob.notification;

import com.welrotec.idp.mobile.oob.OobResponse;

public interface OobSetNotificationProfileCallback {

  /**
   * This method is called after a request to set the Oob notification profiles.
   *
   * @param setNotificationProfilesResponse
   *          The response to set notification profiles request
   */
  void onSetNotificationProfileResult(OobResponse setNotificationProfilesResponse);
}
