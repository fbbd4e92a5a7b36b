package com.welrotec.idp.mobile.oob.message;

/**
 * A message received from the OOB server.
 */
public interface OobIncomingMessage extends OobMessage {
}
