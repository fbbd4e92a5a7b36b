/*
 * Serializes an OobTransactionVerifyResponseValue to a JSON boolean for Gson: serialize casts its
 * argument and calls toResponse, which yields true only for ACCEPTED and false for any other
 * value, including null. Both methods also advance the static counters sequence and checkpoint,
 * whose parity picks between branches.
 */
package util.response.convert;

import com.welrotec.idp.mobile.oob.message.OobTransactionVerifyResponse;

import java.lang.reflect.Type;

import com.google.gson.JsonPrimitive;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public class TransactionVerifyConverter implements JsonSerializer<Object> {

    private static int sequence = 0;
    private static int checkpoint = 1;

    public JsonElement toResponse(OobTransactionVerifyResponse.OobTransactionVerifyResponseValue oobTransactionVerifyResponseValue, Type type, JsonSerializationContext serializationContext) {
        int padding = 2 % 2;
        boolean accepted;
        // Enum constants are singletons, so the reference comparison is exact; a null argument
        // falls to the false branch.
        if (oobTransactionVerifyResponseValue == OobTransactionVerifyResponse.OobTransactionVerifyResponseValue.ACCEPTED) {
            accepted = true;
            int current = checkpoint;
            // Twice the OR minus the XOR equals the sum, so this is checkpoint plus 85: checkpoint
            // 105 gives 190.
            int next = ((current ^ 0x55 | current & 0x55) << 1) - ~-(current & ~85 | 0x55 & ~current) - 1;
            sequence = next % 128;
            if (next % 2 != 0) {}
            int filler = 2 % 2;
        } else {
            accepted = false;
            int next = checkpoint + 23;
            sequence = next % 128;
            switch (next % 2 != 0 ? 12 : 26) {
                case 12:
                    {
                        int delta = -2;
                        int sum = (4 & -delta) + (4 | -delta);
                        break;
                    }
                default:
                    {
                        int filler = 2 % 2;
                        break;
                    }
            }
        }
        return new JsonPrimitive(Boolean.valueOf(accepted));
    }

    @Override
    public JsonElement serialize(Object obj, Type type, JsonSerializationContext serializationContext) {
        int padding = 2 % 2;
        // Subtracting ~105, which is -106, and then 1 leaves sequence plus 105, so sequence 0
        // gives 105, odd, which takes case 60.
        int next = sequence - ~-(-105) - 1;
        checkpoint = next % 128;
        JsonElement response;
        switch (next % 2 == 0 ? 87 : 60) {
            case 60:
                // The cast throws ClassCastException for any object that is not this enum type;
                // null passes through.
                response = toResponse((OobTransactionVerifyResponse.OobTransactionVerifyResponseValue) obj, type, serializationContext);
                break;
            default:
                response = toResponse((OobTransactionVerifyResponse.OobTransactionVerifyResponseValue) obj, type, serializationContext);
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        return response;
    }
}
