package util.response.mapping.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

/**
 * A JSON value as the converters see it: a thin view over Gson's {@link JsonElement}.
 */
public class JsonValue {
    final JsonElement element;

    JsonValue(JsonElement element) {
        this.element = element;
    }

    /** The value as a primitive; fails with IllegalStateException when it is not one. */
    public BooleanWrapper asPrimitive() {
        return new BooleanWrapper(element.getAsJsonPrimitive());
    }

    /** The same as {@link #asPrimitive()}. */
    public BooleanWrapper getContent() {
        return asPrimitive();
    }

    static JsonElement unwrap(JsonValue value) {
        return value == null ? JsonNull.INSTANCE : value.element;
    }
}
