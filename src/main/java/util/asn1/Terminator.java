package util.asn1;

/**
 * A tagged value read as tag number and contents.
 */
public abstract class Terminator extends Tagged {

    Terminator(boolean explicit, int tagNo, Primitive2 content) {
        super(explicit, tagNo, content);
    }

    /** @return the tag number */
    public int size() {
        return tagNo;
    }

    public Primitive2 contents() {
        return content;
    }
}
