package com.welrotec.idp.mobile.oob.messagehandler;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.message.OobIncomingMessage;

public interface OobIncomingMessageHandler extends OobMessageHandler {

    OobIncomingMessage deserialize(String mimeType, byte[] content) throws OobException;
}
