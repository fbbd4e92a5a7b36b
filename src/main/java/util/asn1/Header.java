package util.asn1;

/**
 * A tagged value in DER.
 */
public class Header extends Terminator {

    public Header(boolean explicit, int tagNo, Primitive2 content) {
        super(explicit, tagNo, content);
    }
}
