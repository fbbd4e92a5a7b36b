package com.welrotec.idp.mobile.oob.message;

import com.welrotec.idp.mobile.core.util.SecureByteArray;

/**
 * An outgoing message carrying raw content.
 */
public interface OobGenericOutgoingMessage extends OobOutgoingMessage {

    SecureByteArray getContent();
}
