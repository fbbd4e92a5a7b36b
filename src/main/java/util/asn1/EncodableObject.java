package util.asn1;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;

import util.crypto.core.asn1.Primitive;

/**
 * An object with an ASN.1 form, given by {@link #toPrimitive()}; BouncyCastle encodes it.
 */
public abstract class EncodableObject extends ASN1Object {

    public abstract Primitive toPrimitive();

    @Override
    public ASN1Primitive toASN1Primitive() {
        return toPrimitive().toASN1Primitive();
    }
}
