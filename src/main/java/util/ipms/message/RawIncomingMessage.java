package util.ipms.message;

import com.welrotec.idp.mobile.oob.message.OobIncomingMessage;

/**
 * An incoming message whose MIME type has no registered handler: its bytes as received.
 */
public class RawIncomingMessage implements OobIncomingMessage {

    private final String mimeType;
    private final byte[] content;

    public RawIncomingMessage(String mimeType, byte[] content) {
        this.mimeType = mimeType;
        this.content = content;
    }

    @Override
    public String getMessageId() {
        return null;
    }

    @Override
    public String getProviderId() {
        return null;
    }

    public String getMimeType() {
        return mimeType;
    }

    public byte[] getContent() {
        return content;
    }
}
