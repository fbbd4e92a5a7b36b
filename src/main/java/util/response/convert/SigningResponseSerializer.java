/*
 * Writes the out-of-band signing response value as a JSON boolean: true for ACCEPTED and false for
 * anything else.
 */
package util.response.convert;

import com.welrotec.idp.mobile.oob.message.OobTransactionSigningResponse;

import java.lang.reflect.Type;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonPrimitive;

public class SigningResponseSerializer implements JsonSerializer<Object> {
    // Control-flow state; the parity of each update selects guard branches.
    private static int guardState = 0;
    private static int guardCounter = 1;

    public JsonElement toValue(OobTransactionSigningResponse.OobTransactionSigningResponseValue signingResponse, Type fieldType, JsonSerializationContext serializationContext) {
        boolean z;
        // The comparison is by reference against the ACCEPTED constant, so null and every other
        // constant both fall through to false.
        if (signingResponse == OobTransactionSigningResponse.OobTransactionSigningResponseValue.ACCEPTED) {
            z = true;
            guardState = (guardCounter + 7) % 128;
        } else {
            z = false;
            guardState = (guardCounter + 113) % 128;
        }
        // The output is a JSON boolean, not the constant's name, so a reader sees only whether the
        // response was accepted.
        return new JsonPrimitive(Boolean.valueOf(z));
    }

    @Override
    public JsonElement serialize(Object obj, Type type, JsonSerializationContext serializationContext) {
        guardState = (guardCounter + 67) % 128;
        // The cast assumes the signing response value type, which is what ConverterFactory
        // registers this serializer for.
        JsonElement value = toValue((OobTransactionSigningResponse.OobTransactionSigningResponseValue) obj, type, serializationContext);
        guardCounter = (guardState + 121) % 128;
        return value;
    }
}
