package util.ipms.message;

import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.oob.message.OobIncomingMessage;

import java.util.Map;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

/**
 * An incoming message that carries an MSP frame, read from JSON by MspIncomingHandler.
 */
public class MspIncomingMessage extends BaseOobMessage implements OobIncomingMessage {

    @Expose
    @SerializedName("locale")
    private String locale;

    @Expose
    @SerializedName("subject")
    private SecureString subject;

    @Expose
    @SerializedName("mspFrame")
    private SecureByteArray mspFrame;

    @Expose
    @SerializedName("meta")
    private Map<String, String> meta;

    public String getLocale() {
        return locale;
    }

    public SecureString getSubject() {
        return subject;
    }

    public SecureByteArray getMspFrame() {
        return mspFrame;
    }

    public Map<String, String> getMeta() {
        return meta;
    }
}
