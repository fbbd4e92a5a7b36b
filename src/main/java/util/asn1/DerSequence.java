package util.asn1;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.DERSequence;

/**
 * A SEQUENCE in DER; BouncyCastle encodes it.
 */
public class DerSequence extends ElementSequence {

    public DerSequence() {
    }

    public DerSequence(ASN1EncodableVector elementVector) {
        super(elementVector);
    }

    static ASN1EncodableVector bcElements(ElementSequence sequence) {
        ASN1EncodableVector v = new ASN1EncodableVector();
        for (int i = 0; i != sequence.elements.size(); i++) {
            v.add(((ASN1Encodable) sequence.elements.elementAt(i)).toASN1Primitive());
        }
        return v;
    }

    @Override
    void writeTo(ProvisioningContext context) throws IOException {
        context.writeEncoded(new DERSequence(bcElements(this)).getEncoded(ASN1Encoding.DER));
    }
}
