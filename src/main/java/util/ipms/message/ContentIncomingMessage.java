package util.ipms.message;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.oob.message.OobIncomingMessage;

import util.ipms.core.mapping.FieldMapping;
import util.ipms.core.mapping.Persisted;

/**
 * An incoming user message with text content, read from JSON by ContentIncomingHandler.
 */
public class ContentIncomingMessage extends BaseOobMessage implements OobIncomingMessage {

    @Persisted
    @FieldMapping(name = "locale")
    private String locale;

    @Persisted
    @FieldMapping(name = "subject")
    private SecureString subject;

    @Persisted
    @FieldMapping(name = "contentType")
    private String contentType;

    @Persisted
    @FieldMapping(name = "content")
    private SecureString content;

    public String getLocale() {
        return locale;
    }

    public SecureString getSubject() {
        return subject;
    }

    public String getContentType() {
        return contentType;
    }

    public SecureString getContent() {
        return content;
    }
}
