package util.asn1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;
import org.junit.Test;

/**
 * A DER sequence of integers read into the project's sequence and written back.
 */
public class ElementSequenceTest {

    @Test
    public void readsAndWritesDerSequenceOfIntegers() throws Exception {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(7));
        v.add(new ASN1Integer(new BigInteger("123456789012345678901234567890")));
        v.add(new ASN1Integer(-1));
        byte[] der = new DERSequence(v).getEncoded(ASN1Encoding.DER);

        ElementSequence sequence = ElementSequence.getInstance(der);

        assertEquals(3, sequence.size());
        assertEquals(new BigInteger("123456789012345678901234567890"), IntegerElement.getInstance(sequence.elementAt(1)).getValue());
        assertArrayEquals(der, sequence.toBytes(ASN1Encoding.DER));
    }
}
