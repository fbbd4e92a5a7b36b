package util.response.mapping.json;

import com.google.gson.JsonDeserializationContext;

/**
 * The context Gson hands to a {@link Deserializer}.
 */
public final class ConversionContext {
    final JsonDeserializationContext context;

    ConversionContext(JsonDeserializationContext context) {
        this.context = context;
    }
}
