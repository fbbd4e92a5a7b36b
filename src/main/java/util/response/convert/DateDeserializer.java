package util.response.convert;

import java.lang.reflect.Type;
import java.util.Date;

import util.response.mapping.json.ConversionContext;
import util.response.mapping.json.ConversionException;
import util.response.mapping.json.Deserializer;
import util.response.mapping.json.JsonValue;

public class DateDeserializer implements Deserializer {
    // Control-flow state; the parity of each update selects guard branches.
    private static int guardState = 0;
    private static int guardCounter = 1;

    /**
     * This is the inverse of DateSerializer: the value is read as a long count of epoch
     * milliseconds, so 1000 gives one second after the epoch. There is no null check, so a null
     * jsonValue fails with NullPointerException.
     */
    public Date toDate(JsonValue jsonValue, Type type, ConversionContext conversionContext) throws ConversionException {
        long millis = jsonValue.asPrimitive().asLong();
        Date date = new Date(millis);
        int next = guardCounter + 41;
        guardState = next % 128;
        return date;
    }

    @Override
    public Object deserialize(JsonValue jsonValue, Type type, ConversionContext conversionContext) throws ConversionException {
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
