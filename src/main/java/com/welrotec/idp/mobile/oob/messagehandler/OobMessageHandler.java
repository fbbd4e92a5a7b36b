package com.welrotec.idp.mobile.oob.messagehandler;

/**
 * Marker of a codec registered for a MIME type.
 */
public interface OobMessageHandler {
}
