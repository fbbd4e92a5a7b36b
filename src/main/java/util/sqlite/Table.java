package util.sqlite;

/**
 * Tables of the blob database.
 */
public enum Table {
    ENTRIES("entries");

    private final String name;

    Table(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
