package com.welrotec.idp.mobile.oob.message;

public interface OobFetchMessageCallback {

    void onFetchMessageResult(OobFetchMessageResponse response);
}
