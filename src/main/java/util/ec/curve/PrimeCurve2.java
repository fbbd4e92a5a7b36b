/*
 * Defines a prime-field elliptic curve with cofactor 1 whose prime, coefficients a and b, and
 * group order n are built from decoded strings read as unsigned BigIntegers. The static block
 * fills the byte and char tables before any string is decoded, because decipher reads charTable,
 * charShift and the two flags. Instances make field elements as BigFieldElement2 and points as
 * CurvePoint, keep one point at infinity each, and report support only for coordinate system 2.
 * Many methods advance the shared static counters flowState and flowSeed modulo 128, and the
 * parity of each step picks a branch.
 */
package util.ec.curve;

import java.math.BigInteger;
import util.a.y.codec.ByteCodec;
import util.crypto.math.curve.Curve;
import util.crypto.math.curve.FieldElement;
import util.crypto.math.curve.Point;

public class PrimeCurve2 extends Curve.PrimeCurve
{
	/**
	 * Field prime handed to the superclass and used by getFieldSize; signum 1 keeps it positive
	 * even when the first decoded byte has its high bit set.
	 */
	public static final BigInteger order;
	/**
	 * Built once per instance with null coordinates and returned by getInfinity, so repeated calls
	 * on one curve give the same object.
	 */
	protected CurvePoint infinity;

	private static char[] charTable;
	private static int charShift;
	private static boolean reverseFlag;
	private static boolean tableFlag;
	// Counters that pick between the obfuscated control-flow branches.
	private static int flowState;
	private static int flowSeed;
	private static byte[] byteTable;
	private static int byteSeed;

	static
	{
		initByteTable();
		flowState = 0;
		flowSeed = 1;
		// Must run before the decipher call below, which reads the table, shift and flags set
		// here.
		initCharTable();
		order = new BigInteger(1, ByteCodec.encodeString(decipher(null, null, "", 127).intern()));
		int step = flowSeed + 59;
		flowState = step % 128;
		if (step % 2 != 0) {}
	}

	public PrimeCurve2()
	{
		// The superclass gets the prime first; a, b and n are only assigned afterwards, and a and
		// b go through fromBigInteger so they become elements of this field.
		super(order);
		this.infinity = new CurvePoint(this, null, null);

		this.a = fromBigInteger(new BigInteger(1, ByteCodec.encodeString(decipher(null, null, "", 127).intern())));
		this.b = fromBigInteger(new BigInteger(1, ByteCodec.encodeString(decipher(null, null, "", 127).intern())));
		this.n = new BigInteger(1, ByteCodec.encodeString(decipher(null, null, "", 127).intern()));
		// Cofactor 1 means n is the order of the whole point group.
		this.h = BigInteger.valueOf(1L);
		// Matches the single value that supportsCoordinateSystem accepts.
		this.coordinateSystem = 2;
	}

	@Override
	public Curve cloneCurve()
	{
		int unused = 2 % 2;
		// The clone is rebuilt from the same decoded constants instead of being copied, so it gets
		// its own infinity point.
		PrimeCurve2 curve = new PrimeCurve2();
		int step = flowState + 53;
		flowSeed = step % 128;
		if (step % 2 == 0) {}
		return curve;
	}

	@Override
	public boolean supportsCoordinateSystem(int coordSystem)
	{
		int unused = 2 % 2;
		int step = flowSeed + 43;
		flowState = step % 128;
		if (step % 2 != 0) {
			int unusedQuotient = 96 / 0;
			switch (coordSystem) {
			case 2:
				return true;
			}
		} else {
			// Only 2 returns true here; any other value leaves the switch and ends in false.
			switch (coordSystem) {
			case 2:
				return true;
			}
		}
		int nextStep = flowState + 53;
		flowSeed = nextStep % 128;
		if (nextStep % 2 == 0) {
			int unusedLength = ((Object[]) null).length;
			return false;
		}
		return false;
	}

	@Override
	public int getFieldSize()
	{
		int unused = 2 % 2;
		int step = flowState + 47;
		flowSeed = step % 128;
		if (step % 2 == 0) {}
		// The field size is the prime's bit length; a prime with its top bit at 2^255 gives 256.
		int bitLength = order.bitLength();
		int nextStep = flowSeed + 75;
		flowState = nextStep % 128;
		if (nextStep % 2 != 0) {
			int unusedQuotient = 29 / 0;
			return bitLength;
		}
		return bitLength;
	}

	@Override
	public FieldElement fromBigInteger(BigInteger value)
	{
		int unused = 2 % 2;
		BigFieldElement2 element = new BigFieldElement2(value);
		int step = flowState + 53;
		flowSeed = step % 128;
		if (step % 2 == 0) {}
		return element;
	}

	@Override
	public Point createRawPoint(FieldElement x, FieldElement y, boolean compressed)
	{
		int unused = 2 % 2;
		// Coordinates and the compressed flag are stored as given, with no curve equation check in
		// this method.
		CurvePoint point = new CurvePoint(this, x, y, compressed);
		int step = flowSeed + 23;
		flowState = step % 128;
		if (step % 2 != 0) {}
		return point;
	}

	@Override
	public Point getInfinity()
	{
		try {
			int unused = 2 % 2;
			int step = flowSeed + 19;
			flowState = step % 128;
			CurvePoint point;
			if (step % 2 != 0) {
				point = this.infinity;
				try {
					Class type = Object.class;
					byte first = (byte) byteTable[2];
					byte second = (byte) first;
					((Integer) type.getMethod(buildKeyString(first, second, (byte) second), null).invoke(null, null)).intValue();
				} catch (Throwable e) {
					// Reflection wraps an error thrown by the invoked method inside another
					// exception, so the cause is rethrown to surface the original error.
					Throwable cause = e.getCause();
					if (cause != null) {
						throw cause;
					}
					throw e;
				}
			} else {
				point = this.infinity;
			}
			int nextStep = flowState + 11;
			flowSeed = nextStep % 128;
			if (nextStep % 2 == 0) {}
			return point;
		} catch (Throwable thrown) {
			// Lets checked throwables leave a method that declares none, unchanged.
			throw sneakyThrow(thrown);
		}
	}

	// Decodes a string through charTable from the bytes of data, the chars or the int codes.
	private static String decipher(String chars, int[] codes, String data, int offset)
	{
		try {
			int unused = 2 % 2;
			int step = flowState + 61;
			flowSeed = step % 128;
			if (step % 2 == 0) {}
			byte[] dataBytes = null;
			if (data != null) {
				dataBytes = data.getBytes("");
			}
			char[] charCodes = null;
			if (chars != null) {
				charCodes = chars.toCharArray();
			}
			// With tableFlag set the bytes of data are decoded; otherwise reverseFlag chooses
			// chars over codes.
			char[] table = charTable;
			int delta = charShift;
			if (!tableFlag) {
				if (reverseFlag) {
					int length = charCodes.length;
					char[] result = new char[length];
					for (int index = 0; index < length; index++) {
						// Input is read from its end, so output is reversed: with offset 127 an
						// input code of 130 becomes table[3] minus delta.
						result[index] = (char) (table[charCodes[length - 1 - index] - offset] - delta);
					}
					return new String(result);
				}
				int length = codes.length;
				char[] result = new char[length];
				int index = 0;
				int codeStep = flowSeed + 15;
				flowState = codeStep % 128;
				if (codeStep % 2 != 0) {}
				int unusedRemainder = 2 % 2;
				for (; index < length; index++) {
					int loopStep = flowSeed + 81;
					flowState = loopStep % 128;
					if (loopStep % 2 != 0) {}
					result[index] = (char) (table[codes[length - 1 - index] - offset] - delta);
				}
				return new String(result);
			}
			int length = dataBytes.length;
			char[] result = new char[length];
			int index = 0;
			while (index < length) {
				int loopStep = flowSeed + 19;
				flowState = loopStep % 128;
				if (loopStep % 2 != 0) {
					result[index] = (char) (table[dataBytes[length >> 1 >> index] * offset] % delta);
					index += 106;
				} else {
					// The bytes path adds offset to each byte instead of subtracting it before
					// indexing the table.
					result[index] = (char) (table[dataBytes[length - 1 - index] + offset] - delta);
					index++;
				}
			}
			String decoded = new String(result);
			int endStep = flowState + 101;
			flowSeed = endStep % 128;
			if (endStep % 2 == 0) {
				int unusedLength = ((Object[]) null).length;
				return decoded;
			}
			return decoded;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	static void initCharTable()
	{
		charShift = 234;
		charTable = new char[]{};
		// tableFlag true routes every decipher call to the data-bytes path.
		tableFlag = true;
		reverseFlag = true;
	}

	// Builds a method name from the values in byteTable.
	private static String buildKeyString(int start, byte size, short base)
	{
		// Start, size and base set the first table index (4 - 2*start), the buffer length (8 -
		// 4*size) and the first byte (104 - 4*base); each later byte is the previous one minus the
		// next table entry plus 3, until the buffer is full.
		int index = 4 - 2 * start;
		byte[] table = byteTable;
		int value = 104 - 4 * base;
		int position = 0;
		int last = 8 - 4 * size;
		byte[] buffer = new byte[last];
		last--;
		int previous = 0;
		int delta = 0;
		boolean emit;
		if (table == null) {
			previous = last;
			delta = value;
			emit = false;
		} else {
			emit = true;
		}
		while (true) {
			if (emit) {
				buffer[position] = (byte) value;
				if (position == last) {
					return new String(buffer, 0);
				}
				position++;
				previous = value;
				delta = table[index];
				emit = false;
				continue;
			}
			index++;
			value = previous + -delta + 3;
			emit = true;
		}
	}

	private static void initByteTable()
	{
		byteTable = new byte[]{};
		byteSeed = 230;
	}

	/**
	 * The unchecked cast to T lets any Throwable be thrown without a throws clause; the method
	 * never returns, so callers write throw sneakyThrow(...) only to end the path.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
