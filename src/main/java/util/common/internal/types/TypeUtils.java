package util.common.internal.types;

import java.lang.reflect.Type;

import com.google.gson.reflect.TypeToken;

/**
 * Type helpers of {@link util.typetoken.TypeToken}, served by Gson's type token.
 */
public final class TypeUtils {

    private TypeUtils() {
    }

    /** @return the class that erases the given type */
    public static Class<?> getRawType(Type type) {
        return TypeToken.get(type).getRawType();
    }

    /** @return the given type in a canonical form that compares and hashes by value */
    public static Type normalize(Type type) {
        return TypeToken.get(type).getType();
    }

    /** @return whether both types denote the same type */
    public static boolean equals(Type first, Type second) {
        return TypeToken.get(first).equals(TypeToken.get(second));
    }

    /** @return the type's name as written in source */
    public static String toString(Type type) {
        return TypeToken.get(type).toString();
    }
}
