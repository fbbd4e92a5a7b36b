package com.welrotec.idp.mobile.oob.message;

/**
 * An OOB message.
 */
public interface OobMessage {

    String getMessageId();

    String getProviderId();
}
