/*
 * Writes a SecureString as a plain JSON string built from its toString result, with null input
 * mapped to null. serialize casts the value and hands it to toPrimitive, which does the
 * conversion.
 */
package util.response.convert;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.lang.reflect.Type;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonPrimitive;

public class SecureStringSerializer implements JsonSerializer<Object> {
    // Control-flow state; the parity of each update selects guard branches.
    private static int guardState = 0;
    private static int guardCounter = 1;

    public JsonElement toPrimitive(SecureString secureString, Type type, JsonSerializationContext serializationContext) {
        int next = guardState + 125;
        guardCounter = next % 128;
        if (next % 2 == 0) {
            int trap = 68 / 0;
        }
        // The null check comes before toString, so a missing value never reaches a method call on
        // the SecureString.
        if (secureString == null) {
            next = guardCounter + 39;
            guardState = next % 128;
            if (next % 2 != 0) {
                ((SecureStringSerializer) null).baseHashCode();
            }
            return null;
        }
        // The JSON text is whatever SecureString.toString returns, so the content ends up in the
        // output as an ordinary immutable Java String.
        JsonPrimitive primitive = new JsonPrimitive(secureString.toString());
        next = guardCounter + 117;
        guardState = next % 128;
        if (next % 2 != 0) {
            int trap = 88 / 0;
        }
        return primitive;
    }

    @Override
    public JsonElement serialize(Object obj, Type type, JsonSerializationContext serializationContext) {
        int next = guardState + 41;
        guardCounter = next % 128;
        // The cast assumes a SecureString, which is the type ConverterFactory registers this
        // serializer for.
        JsonElement value = toPrimitive((SecureString) obj, type, serializationContext);
        if (next % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return value;
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
