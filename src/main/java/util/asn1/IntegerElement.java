package util.asn1;

import java.io.IOException;
import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;

/**
 * An ASN.1 INTEGER; BouncyCastle encodes it.
 */
public class IntegerElement extends Primitive2 {

    private final BigInteger value;

    public IntegerElement(BigInteger value) {
        this.value = value;
    }

    /**
     * @return the integer that the object is or holds, from its element or its encoding
     */
    public static IntegerElement getInstance(Object obj) {
        if (obj == null || obj instanceof IntegerElement) {
            return (IntegerElement) obj;
        }
        try {
            Primitive2 primitive = obj instanceof byte[] ? fromByteArray((byte[]) obj)
                    : obj instanceof Element ? ((Element) obj).toPrimitive() : null;
            if (primitive instanceof IntegerElement) {
                return (IntegerElement) primitive;
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("not an integer encoding", e);
        }
        throw new IllegalArgumentException("not an integer: " + obj.getClass().getName());
    }

    public BigInteger getValue() {
        return value;
    }

    @Override
    boolean isConstructed() {
        return false;
    }

    @Override
    void encode(Output out) throws IOException {
        out.writeEncoded(new ASN1Integer(value).getEncoded(ASN1Encoding.DER));
    }

    @Override
    boolean isEqualTo(Primitive2 other) {
        return other instanceof IntegerElement && value.equals(((IntegerElement) other).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
