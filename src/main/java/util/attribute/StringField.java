package util.attribute;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.dsformatting.Primitive;
import com.welrotec.idp.mobile.otp.dsformatting.TextPrimitive;
import util.dsformatting.BasePrimitive;

/**
 * A string that has no tag: its value is encoded as it is, without a TLV envelope.
 */
public class StringField extends BasePrimitive implements TextPrimitive {

    public StringField(final String name) {
        super(0, name);
    }

    @Override
    public Primitive.PrimitiveType getType() {
        return Primitive.PrimitiveType.STR;
    }

    @Override
    public byte[] encodeValue(final SecureString value) {
        return value.toByteArray();
    }
}
