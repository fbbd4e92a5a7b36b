package util.response.convert;

import java.lang.reflect.Type;
import java.util.Date;

import util.response.mapping.json.BooleanWrapper;
import util.response.mapping.json.JsonValue;
import util.response.mapping.json.SerializationContext;
import util.response.mapping.json.Serializer;

public class DateSerializer implements Serializer {
    // Control-flow state; the parity of each update selects guard branches.
    private static int guardState = 0;
    private static int guardCounter = 1;

    /**
     * A date is written as its millisecond count since the epoch; one second after the epoch gives
     * 1000. A null date gives null instead of a value.
     */
    public JsonValue toPrimitive(Date date, Type type, SerializationContext serializationContext) {
        int next = guardCounter + 3;
        guardState = next % 128;
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        if (date == null) {
            next = guardState + 121;
            guardCounter = next % 128;
            if (next % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            return null;
        }
        // The count is boxed as a Long before wrapping, so the time is kept to the millisecond.
        BooleanWrapper primitive = new BooleanWrapper(Long.valueOf(date.getTime()));
        next = guardCounter + 93;
        guardState = next % 128;
        return primitive;
    }

    @Override
    public JsonValue serialize(Object obj, Type type, SerializationContext serializationContext) {
        int next = guardState + 11;
        guardCounter = next % 128;
        // A non-Date obj fails here with ClassCastException; null passes through to the null
        // branch.
        JsonValue value = toPrimitive((Date) obj, type, serializationContext);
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
