/*
 * Writes a java.util.Date as a JSON number holding its epoch milliseconds, the mirror of
 * DateDeserializer, so a date written here reads back as the same instant.
 */
package util.response.convert;

import java.lang.reflect.Type;
import java.util.Date;

import com.google.gson.JsonPrimitive;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public class DateSerializer implements JsonSerializer<Object> {
    // Control-flow state; the parity of each update selects guard branches.
    private static int guardState = 0;
    private static int guardCounter = 1;

    public JsonElement toPrimitive(Date date, Type type, JsonSerializationContext serializationContext) {
        int next = guardCounter + 3;
        guardState = next % 128;
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        // A null date returns null before getTime is reached, so no exception comes from the date
        // itself.
        if (date == null) {
            next = guardState + 121;
            guardCounter = next % 128;
            if (next % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            return null;
        }
        // getTime gives milliseconds since the epoch, boxed into a Long so the primitive is
        // numeric. For example, a Date one second after the epoch is written as 1000.
        JsonPrimitive primitive = new JsonPrimitive(Long.valueOf(date.getTime()));
        next = guardCounter + 93;
        guardState = next % 128;
        return primitive;
    }

    @Override
    public JsonElement serialize(Object obj, Type type, JsonSerializationContext serializationContext) {
        int next = guardState + 11;
        guardCounter = next % 128;
        // The cast means serialize accepts only Date values, which matches the type it is
        // registered for in ConverterFactory.
        JsonElement value = toPrimitive((Date) obj, type, serializationContext);
        if (next % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        next = guardCounter + 83;
        guardState = next % 128;
        if (next % 2 != 0) {
            int trap = 54 / 0;
        }
        return value;
    }
}
