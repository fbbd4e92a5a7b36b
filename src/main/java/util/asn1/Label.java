package util.asn1;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * An ASN.1 OBJECT IDENTIFIER in dotted form; BouncyCastle checks and encodes it.
 */
public class Label extends Primitive2 {

    private final String id;

    public Label(String id) {
        this.id = new ASN1ObjectIdentifier(id).getId();
    }

    public String getId() {
        return id;
    }

    @Override
    boolean isConstructed() {
        return false;
    }

    @Override
    void encode(Output out) throws IOException {
        out.writeEncoded(new ASN1ObjectIdentifier(id).getEncoded(ASN1Encoding.DER));
    }

    @Override
    boolean isEqualTo(Primitive2 other) {
        return other instanceof Label && id.equals(((Label) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
