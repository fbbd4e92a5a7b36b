/*
 * Turns a JSON number of epoch milliseconds into a java.util.Date, which is the reading half of
 * the Date handling set up in ConverterFactory.
 */
package util.response.convert;

import java.lang.reflect.Type;
import java.util.Date;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonParseException;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

public class DateDeserializer implements JsonDeserializer<Object> {
    // Control-flow state; the parity of each update selects guard branches.
    private static int guardState = 0;
    private static int guardCounter = 1;

    public Date toDate(JsonElement jsonValue, Type type, JsonDeserializationContext conversionContext) throws JsonParseException {
        // getAsJsonPrimitive throws for an object or array, and getAsLong fails on non-numeric
        // text, so a date sent as formatted text is rejected. For example, 1000 becomes one second
        // after the epoch.
        long millis = jsonValue.getAsJsonPrimitive().getAsLong();
        Date date = new Date(millis);
        int next = guardCounter + 41;
        // Each guard update is reduced modulo 128, so both counters stay between 0 and 127.
        guardState = next % 128;
        return date;
    }

    @Override
    public Object deserialize(JsonElement jsonValue, Type type, JsonDeserializationContext conversionContext) throws JsonParseException {
        int next = guardCounter + 45;
        guardState = next % 128;
        Date date = toDate(jsonValue, type, conversionContext);
        next = guardState + 73;
        guardCounter = next % 128;
        if (next % 2 == 0) {
            ((DateDeserializer) null).baseHashCode();
        }
        return date;
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
