package util.response.mapping.json;

import java.lang.reflect.Type;

/**
 * Makes empty instances of a registered type for Gson. An implementation overrides either
 * {@link #instantiate(Type)} or {@link #createInstance(Type)}; each defaults to the other.
 */
public interface InstanceCreator extends com.google.gson.InstanceCreator<Object> {

    default Object instantiate(Type type) {
        return createInstance(type);
    }

    @Override
    default Object createInstance(Type type) {
        return instantiate(type);
    }
}
