package util.asn1;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * A context-specific tagged value, explicit or implicit; BouncyCastle encodes it.
 */
public abstract class Tagged extends Primitive2 {

    final boolean explicit;
    final int tagNo;
    final Primitive2 content;

    Tagged(boolean explicit, int tagNo, Primitive2 content) {
        this.explicit = explicit;
        this.tagNo = tagNo;
        this.content = content;
    }

    public Primitive2 toContent() {
        return content;
    }

    @Override
    boolean isConstructed() {
        return explicit || content.isConstructed();
    }

    @Override
    void encode(Output out) throws IOException {
        out.writeEncoded(new DERTaggedObject(explicit, tagNo, content.toASN1Primitive()).getEncoded(ASN1Encoding.DER));
    }

    @Override
    boolean isEqualTo(Primitive2 other) {
        if (!(other instanceof Tagged)) {
            return false;
        }
        Tagged that = (Tagged) other;
        return tagNo == that.tagNo && explicit == that.explicit && content.equals(that.content);
    }

    @Override
    public int hashCode() {
        return tagNo ^ content.hashCode();
    }
}
