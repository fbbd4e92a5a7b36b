package util.asn1;

import static org.junit.Assert.assertFalse;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.junit.Test;

public class SequenceValueTest {

    @Test
    public void aSequenceWithoutTheOptionalLabelDiffersFromOneWithItBothWays() {
        SequenceValue labelled = new SequenceValue(vector(new Label("1.2.3"), terminator()));
        SequenceValue unlabelled = new SequenceValue(vector(terminator()));

        assertFalse(labelled.equals(unlabelled));
        assertFalse(unlabelled.equals(labelled));
    }

    private static Header terminator() {
        return new Header(true, 1, new IntegerElement(BigInteger.ONE));
    }

    private static ASN1EncodableVector vector(Element... elements) {
        ASN1EncodableVector v = new ASN1EncodableVector();
        for (Element element : elements) {
            v.add(element);
        }
        return v;
    }
}
