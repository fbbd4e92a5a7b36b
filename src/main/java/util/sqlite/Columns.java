package util.sqlite;

/**
 * Columns of the entries table.
 */
public enum Columns {
    ID("id"),
    LABEL("label"),
    VALUE("value");

    private final String name;

    Columns(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
