package util.message.codec.handlers;

import com.welrotec.idp.mobile.oob.messagehandler.OobMessageHandler;

/**
 * The codec that OobMessageHandlerRegistry registers under a hidden MIME type. Its caller only
 * creates it and files it as an {@link OobMessageHandler}; nothing calls a member of it, so it
 * declares none.
 */
public class Header implements OobMessageHandler {
}
