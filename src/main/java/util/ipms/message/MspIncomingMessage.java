package util.ipms.message;

import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.oob.message.OobIncomingMessage;

import java.util.Map;

import util.ipms.core.mapping.FieldMapping;
import util.ipms.core.mapping.Persisted;

/**
 * An incoming message that carries an MSP frame, read from JSON by MspIncomingHandler.
 */
public class MspIncomingMessage extends BaseOobMessage implements OobIncomingMessage {

    @Persisted
    @FieldMapping(name = "locale")
    private String locale;

    @Persisted
    @FieldMapping(name = "subject")
    private SecureString subject;

    @Persisted
    @FieldMapping(name = "mspFrame")
    private SecureByteArray mspFrame;

    @Persisted
    @FieldMapping(name = "meta")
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
