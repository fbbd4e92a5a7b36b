package util.qr.emv.template;

import com.welrotec.idp.mobile.qr.emv.transaction.DataObject;

/**
 * A plain tagged value.
 */
public class SimpleDataObject implements DataObject {

    private final byte tag;
    private final String value;

    public SimpleDataObject(final byte tag, final String value) {
        this.tag = tag;
        this.value = value;
    }

    @Override
    public byte getTag() {
        return tag;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public Type getType() {
        return Type.DataObject;
    }
}
