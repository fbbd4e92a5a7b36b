package com.welrotec.idp.mobile.oob.messagehandler;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.message.OobOutgoingMessage;

public interface OobOutgoingMessageHandler extends OobMessageHandler {

    byte[] serialize(OobOutgoingMessage message) throws OobException;
}
