package util.asn1;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.BERSequence;

/**
 * A SEQUENCE in BER (indefinite length); BouncyCastle encodes it.
 */
public class BerSequence extends ElementSequence {

    public BerSequence() {
    }

    public BerSequence(ASN1EncodableVector elementVector) {
        super(elementVector);
    }

    @Override
    void writeTo(ProvisioningContext context) throws IOException {
        context.writeEncoded(new BERSequence(DerSequence.bcElements(this)).getEncoded(ASN1Encoding.BER));
    }
}
