package util.crypto.ec;

import java.math.BigInteger;

import util.a.y.codec.ByteCodec;
import util.crypto.math.curve.Curve;
import util.crypto.math.curve.CurvePoint;
import util.crypto.math.curve.FieldElement;

public class PrimeCurve extends Curve.AbstractPrimeCurve {

	public static final BigInteger order;

	protected Point infinity = new Point(this, null, null);

	public PrimeCurve() {
		super(order);
		coefficientA = fromBigInteger(new BigInteger(1,
				ByteCodec.encodeString(
						PrimeCurve.decodeString(
								51,
								130,
								64,
								"", true).intern())));
		coefficientB = fromBigInteger(new BigInteger(1,
				ByteCodec.encodeString(
						PrimeCurve.decodeString(
								2,
								122,
								64,
								"", false).intern())));

		groupOrder = new BigInteger(1,
				ByteCodec.encodeString(
						PrimeCurve.decodeString(
								53,
								126,
								64,
								"", false).intern()));
		cofactor = BigInteger.valueOf(1);
		coordinateSystem = 2;
	}

	@Override
	public Curve duplicate() {
		return new PrimeCurve();
	}

	@Override
	public int getFieldSize() {
		return order.bitLength();
	}

	@Override
	public boolean isSupportedCoordinate(final int n) {
		switch (n) {
			case 2:
				return true;
			default:
				return false;
		}
	}

	@Override
	public FieldElement fromBigInteger(final BigInteger bigInteger) {
		return new PrimeFieldElement(bigInteger);
	}

	@Override
	public CurvePoint createPoint(final FieldElement fieldElement,
			final FieldElement fieldElement2, final boolean b) {
		return new Point(this, fieldElement, fieldElement2, b);
	}

	@Override
	public CurvePoint getInfinity() {
		return infinity;
	}
	private static int shift = 63;
	private static int opCounter = 0;
	private static int opMask = 1;

	/**
	 * Decodes an encoded <code>String</code>. Each character is shifted by an
	 * offset, the result is rotated to the left, then, if necessary, reversed.
	 * 
	 * @param rotation
	 *            The amount of rotation.
	 * @param offset
	 *            The amount added to each character.
	 * @param length
	 *            The number of characters to decode.
	 * @param src
	 *            The source string.
	 * @param reverse
	 *            The boolean to indicate if the <code>String</code> is reversed.
	 * 
	 * @return The decoded <code>String</code>.
	 */
	private static String decodeString(int rotation, int offset, int length, String src, boolean reverse) {
		String toReturn = null;
		char[] chars = src != null ? src.toCharArray() : null;

		// Shift the string.
		char shifted[] = new char[length];

		for (int x = 0; x < shifted.length; x++) {
			shifted[x] = (char) chars[x];
			shifted[x] += offset;
			shifted[x] -= shift;
		}

		// Rotate the shifted values left.
		if (rotation > 0) {
			int originalLength = shifted.length;

			// Copy the shifted values.
			char firstPartOfString[] = new char[originalLength];
			System.arraycopy(shifted, 0, firstPartOfString, 0, originalLength);

			// Left shift the string.
			System.arraycopy(firstPartOfString, 0, shifted, originalLength - rotation, rotation);
			System.arraycopy(firstPartOfString, rotation, shifted, 0, originalLength - rotation);
		}

		// Reverse the String.
		if (reverse) {
			char reversedArray[] = new char[shifted.length];

			for (int x = 0, y = 0; x < reversedArray.length; x++) {
				reversedArray[x] = (char) shifted[shifted.length - (y) - 1];
				y++;
			}
			shifted = reversedArray;
		}
		toReturn = new String(shifted);

		return toReturn;
	}

	private static byte[] lookupBytes;
	private static int tableLength;

	static {
		PrimeCurve.initTable();
		working();
		PrimeCurve.initShift();
		order = new BigInteger(1,
				ByteCodec.encodeString(
						PrimeCurve.decodeString(
								9,
								130,
								64,
								"", true).intern()));
	}

	private static void initTable() {
		lookupBytes = new byte[]{};
		tableLength = 189;
	}

	private static void working() {
		opCounter = 0;
		opMask = 1;
	}

	private static void initShift() {
		shift = 63;
	}
}
