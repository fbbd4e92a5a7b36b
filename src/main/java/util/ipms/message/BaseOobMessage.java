/*
 * Abstract base for OOB messages: subclasses set the protected message and provider identifiers,
 * which the getters return unchanged.
 */
package util.ipms.message;

import com.welrotec.idp.mobile.oob.message.OobMessage;

public abstract class BaseOobMessage implements OobMessage {

    protected String messageId;
    
    protected String providerId;

    @Override
    public String getMessageId() {
        return messageId;
    }

    @Override
    public String getProviderId() {
        return providerId;
    }
    
}
