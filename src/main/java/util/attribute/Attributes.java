package util.attribute;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.dsformatting.DsDataFormatException;
import com.welrotec.idp.mobile.otp.dsformatting.Primitive;
import com.welrotec.idp.mobile.otp.dsformatting.TextPrimitive;
import util.dsformatting.BasePrimitive;
import util.dsformatting.DomainTypeHolder;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * A primitive whose value is one of a set of named attributes; the attribute's code is encoded.
 */
public class Attributes extends BasePrimitive implements TextPrimitive {

    /**
     * The attributes: name to code.
     */
    public static class AttributeMap extends HashMap<String, String> {
    }

    private final AttributeMap attributes;
    private final DomainTypeHolder.DialogSettings dialogSettings;

    public Attributes(final int tag, final String name, final AttributeMap attributes,
            final DomainTypeHolder.DialogSettings dialogSettings) {
        super(tag, name);
        this.attributes = attributes;
        this.dialogSettings = dialogSettings;
    }

    @Override
    public Primitive.PrimitiveType getType() {
        return Primitive.PrimitiveType.ATTR;
    }

    @Override
    public byte[] encodeValue(final SecureString value) {
        final String code = attributes == null ? null : attributes.get(value.toString());
        if (code == null) {
            throw new DsDataFormatException("Unknown attribute " + value);
        }
        return encodeTlv(code.getBytes(StandardCharsets.UTF_8));
    }
}
