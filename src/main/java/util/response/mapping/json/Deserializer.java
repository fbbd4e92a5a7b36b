package util.response.mapping.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Reads values of a registered type from JSON; Gson calls it through {@link JsonDeserializer}.
 */
public interface Deserializer extends JsonDeserializer<Object> {

    Object deserialize(JsonValue jsonValue, Type type, ConversionContext conversionContext) throws ConversionException;

    @Override
    default Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        return deserialize(new JsonValue(json), type, new ConversionContext(context));
    }
}
