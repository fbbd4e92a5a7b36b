package com.welrotec.idp.mobile.oob.message;

import com.welrotec.idp.mobile.oob.OobMessageResponse;

public interface OobSendMessageCallback {

    void onSendMessageResult(OobMessageResponse response);
}
