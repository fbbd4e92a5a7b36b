package util.qr.emv.template;

import com.welrotec.idp.mobile.qr.emv.transaction.DataObject;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * A template: a tag and the data objects inside it, by their tags.
 */
public class BaseTemplate implements DataObject {

    private static final BaseTemplate INSTANCE = new BaseTemplate();

    public byte tag;
    public Map<Byte, DataObject> dataObjects;

    protected BaseTemplate() {
    }

    public static BaseTemplate instance() {
        return INSTANCE;
    }

    public Builder builder(final byte tag) {
        return new Builder(tag);
    }

    public DataObject getDataObject(final byte tag) {
        return dataObjects.get(tag);
    }

    public Collection<DataObject> getDataObjects() {
        return Collections.unmodifiableCollection(dataObjects.values());
    }

    @Override
    public byte getTag() {
        return tag;
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public Type getType() {
        return Type.Template;
    }

    public static class Builder {
        private final BaseTemplate template = new BaseTemplate();

        private Builder(final byte tag) {
            template.tag = tag;
            template.dataObjects = new TreeMap<>();
        }

        public Builder add(final DataObject dataObject) {
            template.dataObjects.put(dataObject.getTag(), dataObject);
            return this;
        }

        public BaseTemplate build() {
            return template;
        }
    }
}
