package util.common.internal.types;

import java.lang.reflect.Type;

/**
 * Resolves the type given to {@link util.typetoken.TypeToken}.
 */
public final class TypeResolver {

    private TypeResolver() {
    }

    /**
     * @return the type itself
     * @throws NullPointerException if the type is null
     */
    public static Type resolve(Type type) {
        if (type == null) {
            throw new NullPointerException();
        }
        return type;
    }
}
