package util.response.mapping.json;

import com.google.gson.JsonPrimitive;

/**
 * A primitive JSON value (boolean, number or string) over Gson's {@link JsonPrimitive}.
 */
public class BooleanWrapper extends JsonValue {

    BooleanWrapper(JsonPrimitive primitive) {
        super(primitive);
    }

    public BooleanWrapper(Boolean value) {
        this(new JsonPrimitive(value));
    }

    public BooleanWrapper(Number value) {
        this(new JsonPrimitive(value));
    }

    public BooleanWrapper(String value) {
        this(new JsonPrimitive(value));
    }

    public long asLong() {
        return element.getAsLong();
    }

    public String asString() {
        return element.getAsString();
    }

    /** The same as {@link #asString()}. */
    public String getText() {
        return asString();
    }
}
