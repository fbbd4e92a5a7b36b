package util.response.mapping.json;

import com.google.gson.JsonSerializationContext;

/**
 * The context Gson hands to a {@link Serializer}.
 */
public final class SerializationContext {
    final JsonSerializationContext context;

    SerializationContext(JsonSerializationContext context) {
        this.context = context;
    }
}
