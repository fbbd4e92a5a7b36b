/*
 * Defines a binary-field elliptic curve on the library's abstract curve, with a = b = 1, cofactor
 * 2, coordinate system 6, and an order read from a decoded string. Factory methods wrap values in
 * field elements and points tied to this curve, and getInfinity hands back one shared point with
 * null coordinates. Almost every method also moves two static counters modulo 128. Some branches
 * choose by the parity of those counters, so results such as getFieldSize depend on the order of
 * earlier calls across all instances.
 */
package util.ec.curve;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import util.a.y.codec.ByteCodec;
import util.lib.crypto.ec.Curve;
import util.lib.crypto.ec.CurvePoint;
import util.lib.crypto.ec.FieldElement;

public class BinaryCurve163A extends Curve.AbstractCurve {
    /**
     * Each instance holds one infinity point, and getInfinity returns this same object on every
     * call.
     */
    protected BinaryCurvePoint infinity = new BinaryCurvePoint(this, null, null);

    /**
     * Each entry is read at a byte value plus an offset, or at a char minus an offset. The entry
     * minus decodeShift becomes the output char.
     */
    private static char[] decodeTable;

    private static int decodeShift;

    private static boolean useCharInput;

    /**
     * With useByteInput set true at class load, decodeString ends in its byte branch, and the char
     * and int-array branches run only when the flag is false.
     */
    private static boolean useByteInput;

    // Rolling counters whose parity selects branches below.
    private static int branchState = 0;

    private static int branchCounter = 1;

    static {
        decodeShift = 129;
        decodeTable = new char[]{};
        useByteInput = true;
        useCharInput = true;
    }

    public BinaryCurve163A() {
        super(163, 3, 6, 7);

        a = fromBigInteger(BigInteger.valueOf(1L));
        // b holds the same element object as a.
        b = a;
        // The decoded string is turned into bytes by ByteCodec, and signum 1 reads those bytes as
        // a non-negative magnitude.
        order = new BigInteger(1, ByteCodec.encodeString(
                decodeString(null, null, "", 127).intern()));
        cofactor = BigInteger.valueOf(2L);
        // 6 is the only value supportsCoordinate accepts.
        coordSystem = 6;
    }

    @Override
    public Curve duplicate() {
        BinaryCurve163A result = new BinaryCurve163A();
        // The counter update has no effect on the returned copy. For example, branchCounter 100
        // sets branchState to 145 % 128 = 17.
        int next = branchCounter + 45;
        branchState = next % 128;
        return result;
    }

    @Override
    public boolean supportsCoordinate(int coord) {
        int next = branchState + 103;
        branchCounter = next % 128;
        // For any value other than 6, branchState is updated first. An odd sum throws before false
        // is returned; for example, branchCounter 10 gives 49, which is odd.
        switch (coord) {
            case 6:
                return true;
            default:
                int after = branchCounter + 39;
                branchState = after % 128;
                if (after % 2 != 0) {
                    // deliberately throws a NullPointerException
                    int length = ((Object[]) null).length;
                }
                return false;
        }
    }

    @Override
    public int getFieldSize() {
        int next = branchState + 125;
        branchCounter = next % 128;
        int len;
        // An odd sum gives 163 and an even one gives 28866. For example, branchState 0 gives 125,
        // so 163; branchState 1 gives 126, so 28866.
        switch (next % 2) {
            case 0: len = 28866; break;
            default: len = 163;
        }
        int after = branchCounter + 93;
        branchState = after % 128;
        return len;
    }

    @Override
    public FieldElement fromBigInteger(BigInteger x) {
        BinaryFieldElement value = new BinaryFieldElement(x);
        int next = branchState + 95;
        branchCounter = next % 128;
        return value;
    }

    @Override
    public CurvePoint createRawPoint(FieldElement x, FieldElement y, boolean withCompression) {
        BinaryCurvePoint point = new BinaryCurvePoint(this, x, y, withCompression);
        int next = branchState + 107;
        branchCounter = next % 128;
        return point;
    }

    @Override
    public CurvePoint getInfinity() {
        int next = branchCounter + 119;
        branchState = next % 128;
        // Only the second assignment to branchState is kept.
        BinaryCurvePoint element = infinity;
        int after = branchCounter + 81;
        branchState = after % 128;
        return element;
    }

    /**
     * Output position i comes from input position length-1-i, so the source is read in reverse.
     */
    private static String decodeString(String charSource, int[] codeSource, String byteSource, int offset) {
        int next = branchState + 53;
        branchCounter = next % 128;
        // ISO-8859-1 gives one byte per char, and chars above 127 become negative bytes, which
        // lowers the table index.
        byte[] maskBytes = byteSource != null ? byteSource.getBytes(StandardCharsets.ISO_8859_1) : null;
        char[] keyChars = null;
        if (charSource != null) {
            int step = branchState + 5;
            branchCounter = step % 128;
            keyChars = charSource.toCharArray();
            if (step % 2 == 0) {
                // deliberately throws an ArithmeticException
                int trap = 24 / 0;
            }
        }

        // For example, branchCounter 53 gives step 176, which is even, so the loop starts at index
        // 0.
        if (useByteInput) {
            int step = branchCounter + 123;
            branchState = step % 128;
            int length = maskBytes.length;
            char[] decoded = new char[length];
            // an odd counter leaves the first character unset
            for (int i = step % 2 != 0 ? 1 : 0; i < length; i++) {
                int inner = branchState + 103;
                branchCounter = inner % 128;
                decoded[i] = (char) (decodeTable[maskBytes[length - 1 - i] + offset] - decodeShift);
            }
            return new String(decoded);
        }
        if (useCharInput) {
            int length = keyChars.length;
            char[] decoded = new char[length];
            for (int i = 0; i < length; i++) {
                decoded[i] = (char) (decodeTable[keyChars[length - 1 - i] - offset] - decodeShift);
            }
            return new String(decoded);
        }
        // This branch is reached only when both flags are false.
        int length = codeSource.length;
        char[] decoded = new char[length];
        for (int i = 0; i < length; i++) {
            decoded[i] = (char) (decodeTable[codeSource[length - 1 - i] - offset] - decodeShift);
        }
        return new String(decoded);
    }
}
