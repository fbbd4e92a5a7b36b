package util.frame;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.msp.MspField;

/**
 * A tag-length-value field of MSP data; a field without value bytes is incomplete.
 */
public class TlvField implements MspField {

    private final int type;
    private final SecureString value;

    public TlvField(int type, SecureString value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    @Override
    public FieldCompleteness isComplete() {
        return value == null || value.length() == 0 ? FieldCompleteness.INCOMPLETE : FieldCompleteness.COMPLETE;
    }
}
