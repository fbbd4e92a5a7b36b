package util.response.mapping.json;

import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.google.gson.ExclusionStrategy;

import java.lang.reflect.Type;

import util.ipms.core.mapping.FieldMapping;
import util.ipms.core.mapping.Persisted;

/**
 * Configures a {@link Converter} over Gson's {@link GsonBuilder}.
 */
public final class ConverterBuilder {
    private final GsonBuilder builder = new GsonBuilder();

    /** Leaves out every field that is not marked {@link Persisted}. */
    public ConverterBuilder withDefaults() {
        builder.setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes field) {
                return field.getAnnotation(Persisted.class) == null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> type) {
                return false;
            }
        });
        return this;
    }

    /** Names each field by its {@link FieldMapping}, else by its own name. */
    public ConverterBuilder initDefaults() {
        builder.setFieldNamingStrategy(field -> {
            FieldMapping mapping = field.getAnnotation(FieldMapping.class);
            if (mapping == null) {
                return field.getName();
            }
            return mapping.name().isEmpty() ? mapping.value() : mapping.name();
        });
        return this;
    }

    /** Registers a {@link Serializer}, {@link Deserializer} or {@link InstanceCreator} for type. */
    public ConverterBuilder register(Type type, Object adapter) {
        builder.registerTypeAdapter(type, adapter);
        return this;
    }

    public Converter build() {
        return new Converter(builder.create());
    }
}
