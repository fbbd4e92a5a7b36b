package util.response.mapping.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Turns objects into JSON text and back, over a configured {@link Gson}.
 */
public final class Converter {
    private final Gson gson;

    Converter(Gson gson) {
        this.gson = gson;
    }

    public <T> T convert(String json, Class<T> type) throws ConversionException {
        try {
            return gson.fromJson(json, type);
        } catch (ConversionException e) {
            throw e;
        } catch (JsonParseException e) {
            throw new ConversionException(e);
        }
    }

    public String convert(Object value) {
        return gson.toJson(value);
    }
}
