package util.field;

/**
 * A field of the QR payload: the range of tags it takes, from its first to its last, and its name.
 */
public class FieldName {

    private final int start;
    private final int end;
    private final String name;

    public FieldName(final int start, final int end, final String name) {
        this.start = start;
        this.end = end;
        this.name = name;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getName() {
        return name;
    }
}
