package util.asn1;

import org.bouncycastle.asn1.ASN1EncodableVector;

/**
 * The elements of a structure being built; BouncyCastle's vector, read back as {@link Element}s.
 */
public class ElementVector extends ASN1EncodableVector {

    @Override
    public Element get(int index) {
        return (Element) super.get(index);
    }

    public Element elementAt(int index) {
        return get(index);
    }
}
