package util.ipms.message;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.oob.message.OobIncomingMessage;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

/**
 * An incoming user message with text content, read from JSON by ContentIncomingHandler.
 */
public class ContentIncomingMessage extends BaseOobMessage implements OobIncomingMessage {

    @Expose
    @SerializedName("locale")
    private String locale;

    @Expose
    @SerializedName("subject")
    private SecureString subject;

    @Expose
    @SerializedName("contentType")
    private String contentType;

    @Expose
    @SerializedName("content")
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
