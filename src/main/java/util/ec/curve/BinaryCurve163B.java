package util.ec.curve;

import java.math.BigInteger;
import util.cipher2.BlockMixer;
import util.a.y.codec.ByteCodec;
import util.lib.crypto.ec.Curve;
import util.lib.crypto.ec.CurvePoint;
import util.lib.crypto.ec.FieldElement;

public class BinaryCurve163B extends Curve.AbstractCurve {
    protected BinaryCurvePointAlt infinity = new BinaryCurvePointAlt(this, null, null);

    private static long decodeKey;

    private static int decodeShift;

    private static char decodeXor;

    // Rolling counters whose parity selects branches below.
    private static int branchState;

    private static int branchCounter;

    private static byte[] decodeBytes;

    private static int decodeOffset;

    static {
        initTables();
        branchState = 0;
        branchCounter = 1;
        decodeXor = '\u0000';
        decodeKey = 1122488797616430888L;
        decodeShift = 0;
    }

    public BinaryCurve163B() {
        super(163, 3, 6, 7);

        a = fromBigInteger(BigInteger.valueOf(1L));
        b = fromBigInteger(new BigInteger(1, ByteCodec.encodeString(decodeFieldString(0, "",
        '\uf6d6', "", "").intern())));
        order = new BigInteger(1, ByteCodec.encodeString(decodeFieldString(0, "",
        '\u39ab', "", "").intern()));
        cofactor = BigInteger.valueOf(2L);
        coordSystem = 6;
    }

    @Override
    public Curve duplicate() {
        BinaryCurve163B result = new BinaryCurve163B();
        int next = branchCounter + 37;
        branchState = next % 128;
        return result;
    }

    @Override
    public boolean supportsCoordinate(int coord) {
        int next = branchCounter + 21;
        branchState = next % 128;
        if (next % 2 != 0) {
            // deliberately throws a NullPointerException
            int length = ((Object[]) null).length;
        }
        if (coord != 6) {
            return false;
        }
        int after = branchState + 75;
        branchCounter = after % 128;
        if (after % 2 == 0) {
            // deliberately throws an ArithmeticException
            int trap = 81 / 0;
        }
        return true;
    }

    @Override
    public int getFieldSize() {
        int next = branchState + 69;
        branchCounter = next % 128;
        int iterations;
        switch (next % 2) {
            case 0: iterations = 18703; break;
            default: iterations = 163;
        }
        return iterations;
    }

    @Override
    public FieldElement fromBigInteger(BigInteger x) {
        BinaryFieldElement result = new BinaryFieldElement(x);
        int next = branchState + 65;
        branchCounter = next % 128;
        return result;
    }

    @Override
    public CurvePoint createRawPoint(FieldElement x, FieldElement y, boolean withCompression) {
        BinaryCurvePointAlt result = new BinaryCurvePointAlt(this, x, y, withCompression);
        int next = branchCounter + 57;
        branchState = next % 128;
        if (next % 2 != 0) {
            try {
                byte zero = (byte) 0;
                ((Integer) Object.class.getMethod(decodeByteString(zero, zero, zero), (Class<?>[]) null)
                        .invoke(null, (Object[]) null)).intValue();
            } catch (Throwable throwable) {
                Throwable cause = throwable.getCause();
                throw sneakyThrow(cause != null ? cause : throwable);
            }
        }
        return result;
    }

    @Override
    public CurvePoint getInfinity() {
        int next = branchState + 41;
        branchCounter = next % 128;
        BinaryCurvePointAlt result = infinity;
        if (next % 2 == 0) {
            // deliberately throws a NullPointerException
            int length = ((Object[]) null).length;
        }
        return result;
    }

    private static String
    decodeFieldString(int adjustment, String keySource, char seedMask, String data, String stateSource) {
        char[] stateChars = null;
        if (stateSource != null) {
            stateChars = stateSource.toCharArray();
        }

        char[] dataChars = null;
        if (data != null) {
            int next = branchCounter + 17;
            branchState = next % 128;
            dataChars = data.toCharArray();
            if (next % 2 != 0) {
                try {
                    byte zero = (byte) 0;
                    ((Integer) Object.class.getMethod(decodeByteString(zero, zero, zero), (Class<?>[]) null)
                            .invoke(null, (Object[]) null)).intValue();
                } catch (Throwable throwable) {
                    Throwable cause = throwable.getCause();
                    throw sneakyThrow(cause != null ? cause : throwable);
                }
            }
        }

        char[] keyChars = null;
        if (keySource != null) {
            keyChars = keySource.toCharArray();
        }

        char[] keyCopy = keyChars.clone();
        char[] stateCopy = stateChars.clone();

        keyCopy[0] ^= seedMask;
        stateCopy[2] += (char) adjustment;

        char[] result = new char[dataChars.length];

        for (int i = 0; i < result.length; i++) {
            int step = branchState + 31;
            branchCounter = step % 128;
            BlockMixer.mix(keyCopy, stateCopy, i);

            result[i] = (char) (int) (dataChars[i] ^ keyCopy[(i + 3) % 4] ^ decodeKey ^ decodeShift ^ decodeXor);
        }

        String decoded = new String(result);
        int after = branchCounter + 17;
        branchState = after % 128;
        return decoded;
    }

    private static String
    decodeByteString(byte lengthSeed, short indexSeed, int valueSeed) {
        int last = 8 - 2 * lengthSeed;
        int position = -1;
        int index = 4 - 2 * indexSeed;
        byte[] source = decodeBytes;
        int value = 4 * valueSeed;
        value += 104;
        byte[] out = new byte[last];
        last--;
        int base = 0;
        int delta = 0;
        boolean emit;
        if (source == null) {
            base = value;
            delta = index;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                position++;
                out[position] = (byte) value;
                if (position == last) {
                    return new String(out, 0);
                }
                base = value;
                delta = source[index];
                emit = false;
                continue;
            }
            index++;
            value = base + delta + 3;
            emit = true;
        }
    }

    private static void initTables() {
        decodeBytes = new byte[]{};
        decodeOffset = 125;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
