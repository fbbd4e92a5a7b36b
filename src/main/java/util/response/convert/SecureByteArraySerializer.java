/*
 * Writes a SecureByteArray as a JSON string of its Base64 text through SecureCodec.toBase64, the
 * counterpart of SecureByteArrayDeserializer. serialize casts the value and hands it to toValue,
 * which deals with null before any encoding.
 */
package util.response.convert;

import com.welrotec.idp.mobile.core.util.SecureByteArray;

import java.lang.reflect.Type;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonPrimitive;
import util.check.SecureCodec;

public class SecureByteArraySerializer implements JsonSerializer<Object> {
    // Control-flow state; the parity of each update selects guard branches.
    private static int guardState = 0;
    private static int guardCounter = 1;

    public JsonElement toValue(SecureByteArray secureByteArray, Type type, JsonSerializationContext serializationContext) {
        int next = guardState + 33;
        guardCounter = next % 128;
        if (next % 2 == 0) {
            int trap = 79 / 0;
        }
        // A null array returns null straight away, so SecureCodec.toBase64 is never called with
        // null.
        if (secureByteArray == null) {
            next = guardCounter + 125;
            guardState = next % 128;
            return null;
        }
        // The bytes reach JSON only as Base64 text, which is the form the deserializer expects
        // when reading them back.
        JsonPrimitive primitive = new JsonPrimitive(SecureCodec.toBase64(secureByteArray));
        next = guardCounter + 43;
        guardState = next % 128;
        if (next % 2 != 0) {
            ((SecureByteArraySerializer) null).baseHashCode();
        }
        return primitive;
    }

    @Override
    public JsonElement serialize(Object obj, Type type, JsonSerializationContext serializationContext) {
        int next = guardCounter + 105;
        guardState = next % 128;
        // serialize assumes the value is a SecureByteArray, and ConverterFactory registers it only
        // for that type.
        JsonElement value = toValue((SecureByteArray) obj, type, serializationContext);
        if (next % 2 != 0) {
            int trap = 93 / 0;
        }
        return value;
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
