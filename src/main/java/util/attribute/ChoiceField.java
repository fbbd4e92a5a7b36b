package util.attribute;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.dsformatting.Primitive;
import com.welrotec.idp.mobile.otp.dsformatting.TextPrimitive;
import util.dsformatting.DomainTypeHolder;

/**
 * A choice that has no tag, with length limits: its value is encoded as it is, without a TLV envelope.
 */
public class ChoiceField extends DomainTypeHolder implements TextPrimitive {

    public ChoiceField(final String name, final int minLength, final int maxLength) {
        super(0, name, 0, minLength, maxLength, DomainTypeHolder.DialogSettings.STANDARD);
    }

    @Override
    public Primitive.PrimitiveType getType() {
        return Primitive.PrimitiveType.CF;
    }

    @Override
    public byte[] encodeValue(final SecureString value) {
        assertInputData(value);
        return encodeBytes(value.toString());
    }
}
