package util.field;

/**
 * The kind of value a field holds, which decides how its value is checked.
 */
public enum FieldType {
    BINARY,
    NUMERIC,
    ALPHA,
    COMPOSITE;

    // The names under which the validators are registered
    public static final FieldType SHORT_FORMAT = BINARY;
    public static final FieldType LONG_FORMAT = NUMERIC;
    public static final FieldType UNCHECKED = ALPHA;
    public static final FieldType NON_EMPTY = COMPOSITE;
}
