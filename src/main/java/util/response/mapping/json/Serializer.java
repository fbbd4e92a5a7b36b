package util.response.mapping.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes values of a registered type as JSON; Gson calls it through {@link JsonSerializer}.
 */
public interface Serializer extends JsonSerializer<Object> {

    /** Returns the JSON form of obj, or null for JSON null. */
    JsonValue serialize(Object obj, Type type, SerializationContext serializationContext);

    @Override
    default JsonElement serialize(Object obj, Type type, JsonSerializationContext context) {
        return JsonValue.unwrap(serialize(obj, type, new SerializationContext(context)));
    }
}
