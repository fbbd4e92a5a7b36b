package util.asn1;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An element of an ASN.1 structure.
 */
public interface Element extends ASN1Encodable {

    Primitive2 toPrimitive();
}
