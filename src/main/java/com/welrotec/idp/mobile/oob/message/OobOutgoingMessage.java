package com.welrotec.idp.mobile.oob.message;

import java.util.Map;

/**
 * A message sent to the OOB server.
 */
public interface OobOutgoingMessage extends OobMessage {

    void setMessageId(String messageId);

    String getMessageType();

    String getMessageMIMEType();

    Map<String, String> getMeta();

    void wipe();
}
