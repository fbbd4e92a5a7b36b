package util.crypto.core.asn1;

import org.bouncycastle.asn1.ASN1Primitive;

import util.asn1.EncodableObject;

/**
 * An ASN.1 value in its basic form; it is its own primitive.
 */
public abstract class Primitive extends EncodableObject {

    @Override
    public Primitive toPrimitive() {
        return this;
    }

    @Override
    public abstract ASN1Primitive toASN1Primitive();
}
