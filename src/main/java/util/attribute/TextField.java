package util.attribute;

import com.welrotec.idp.mobile.otp.dsformatting.Primitive;
import com.welrotec.idp.mobile.otp.dsformatting.TextPrimitive;
import util.dsformatting.DomainTypeHolder;

/**
 * A text given by the issuer, with length limits.
 */
public class TextField extends DomainTypeHolder implements TextPrimitive {

    public TextField(final int tag, final String name, final int minLength, final int maxLength,
            final DomainTypeHolder.DialogSettings settings) {
        super(tag, name, 0, minLength, maxLength, settings);
    }

    @Override
    public Primitive.PrimitiveType getType() {
        return Primitive.PrimitiveType.TF;
    }
}
