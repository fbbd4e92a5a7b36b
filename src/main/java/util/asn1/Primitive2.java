package util.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.BERSequence;

/**
 * Base of the project's ASN.1 values. A value writes its own encoding, through
 * {@link #writeTo(ProvisioningContext)} or {@link #encode(Output)}; BouncyCastle parses it and
 * re-encodes it in other forms.
 */
public abstract class Primitive2 extends ASN1Object implements Element {

    /**
     * Parses one encoded value.
     */
    public static Primitive2 fromByteArray(byte[] data) throws IOException {
        return fromBc(ASN1Primitive.fromByteArray(data));
    }

    static Primitive2 fromBc(ASN1Primitive value) throws IOException {
        if (value instanceof ASN1Sequence) {
            ASN1EncodableVector v = new ASN1EncodableVector();
            for (Enumeration e = ((ASN1Sequence) value).getObjects(); e.hasMoreElements();) {
                v.add(fromBc(((org.bouncycastle.asn1.ASN1Encodable) e.nextElement()).toASN1Primitive()));
            }
            return value instanceof BERSequence ? new BerSequence(v) : new DerSequence(v);
        }
        if (value instanceof ASN1Integer) {
            return new IntegerElement(((ASN1Integer) value).getValue());
        }
        if (value instanceof ASN1ObjectIdentifier) {
            return new Label(((ASN1ObjectIdentifier) value).getId());
        }
        if (value instanceof ASN1TaggedObject) {
            ASN1TaggedObject tagged = (ASN1TaggedObject) value;
            return new Header(tagged.isExplicit(), tagged.getTagNo(), fromBc(tagged.getBaseObject().toASN1Primitive()));
        }
        throw new IOException("unsupported ASN.1 value: " + value.getClass().getSimpleName());
    }

    @Override
    public Primitive2 toPrimitive() {
        return this;
    }

    abstract boolean isConstructed();

    /** Writes the encoding; a value overrides this or {@link #encode(Output)}. */
    void writeTo(ProvisioningContext context) throws IOException {
        encode(context);
    }

    void encode(Output out) throws IOException {
        writeTo(new ProvisioningContext(out.stream()));
    }

    byte[] encodedBytes() throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        encode(new Output(buffer));
        return buffer.toByteArray();
    }

    int encodedLength() throws IOException {
        return encodedBytes().length;
    }

    /** The encoding in the named form (DER, BER or DL). */
    public byte[] toBytes(String encoding) throws IOException {
        return ASN1Primitive.fromByteArray(encodedBytes()).getEncoded(encoding);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        try {
            return ASN1Primitive.fromByteArray(encodedBytes());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    Primitive2 toDerObject() {
        return this;
    }

    Primitive2 toDLObject() {
        return this;
    }

    /** Compares with another value of the same kind; a value overrides this or {@link #isEqualTo}. */
    boolean matchesPrimitive(Primitive2 other) {
        return isEqualTo(other);
    }

    boolean isEqualTo(Primitive2 other) {
        return false;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof Element && matchesPrimitive(((Element) other).toPrimitive());
    }

    @Override
    public abstract int hashCode();
}
