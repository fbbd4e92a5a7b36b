package util.response.convert;

import com.welrotec.idp.mobile.core.util.SecureByteArray;

import java.lang.reflect.Type;

import util.response.mapping.json.JsonValue;
import util.response.mapping.json.SerializationContext;
import util.response.mapping.json.Serializer;
import util.response.mapping.json.BooleanWrapper;
import util.check.SecureCodec;

public class SecureByteArraySerializer implements Serializer {
    // Control-flow state; the parity of each update selects guard branches.
    private static int guardState = 0;
    private static int guardCounter = 1;

    /**
     * Bytes are written as Base64 text, the form SecureByteArrayDeserializer reads back. A null
     * array gives null instead of a value.
     */
    public JsonValue toValue(SecureByteArray secureByteArray, Type type, SerializationContext serializationContext) {
        int next = guardState + 33;
        guardCounter = next % 128;
        if (next % 2 == 0) {
            int trap = 79 / 0;
        }
        if (secureByteArray == null) {
            next = guardCounter + 125;
            guardState = next % 128;
            return null;
        }
        BooleanWrapper primitive = new BooleanWrapper(SecureCodec.toBase64(secureByteArray));
        next = guardCounter + 43;
        guardState = next % 128;
        if (next % 2 != 0) {
            ((SecureByteArraySerializer) null).baseHashCode();
        }
        return primitive;
    }

    @Override
    public JsonValue serialize(Object obj, Type type, SerializationContext serializationContext) {
        int next = guardCounter + 105;
        guardState = next % 128;
        // A non-SecureByteArray obj fails here with ClassCastException; null reaches toValue and
        // yields null.
        JsonValue value = toValue((SecureByteArray) obj, type, serializationContext);
        if (next % 2 != 0) {
            int trap = 93 / 0;
        }
        return value;
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
