package util.attribute;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.dsformatting.Primitive;
import com.welrotec.idp.mobile.otp.dsformatting.TextPrimitive;
import util.dsformatting.BasePrimitive;

/**
 * A symbol given by the issuer.
 */
public class SymbolField extends BasePrimitive implements TextPrimitive {

    public SymbolField(final int tag, final String name) {
        super(tag, name);
    }

    @Override
    public Primitive.PrimitiveType getType() {
        return Primitive.PrimitiveType.SF;
    }

    @Override
    public byte[] encodeValue(final SecureString value) {
        return encodeTlv(value.toByteArray());
    }
}
