package com.welrotec.idp.mobile.oob.message;

import com.welrotec.idp.mobile.oob.OobResponse;

public interface OobAcknowledgeCallback {

    void onAcknowledgeResult(OobResponse response);
}
