/*
 * Builds a curve with a = 0, b = 1, cofactor 4 and a field size of 283, which accepts only
 * coordinate system 6. Its constructor gets the order from a decodeString that shifts every
 * character, rotates the result and can reverse it. The bytes of that result are read as an
 * unsigned BigInteger. Elements, points and the per-instance infinity point come from the Sect283
 * types.
 */
package util.ec.curve;

import java.math.BigInteger;
import util.a.y.codec.ByteCodec;
import util.lib.crypto.ec.Curve;
import util.lib.crypto.ec.CurvePoint;
import util.lib.crypto.ec.FieldElement;

public class Sect283Curve extends Curve.AbstractCurve
{
	protected Sect283Point infinity = new Sect283Point(this, null, null);

	/**
	 * Subtracted after offset is added, so each character moves by offset minus decodeOffset; for
	 * the order that is 178 - 115 = 63.
	 */
	private static int decodeOffset;

	static
	{
		decodeOffset = 115;
	}

	public Sect283Curve()
	{
		super(283, 5, 7, 12);

		this.a = createElement(BigInteger.valueOf(0L));
		this.b = createElement(BigInteger.valueOf(1L));
		
		// With reverse false, decoding here is only the shift followed by a left rotation by 9
		// over 72 characters.
		this.order = new BigInteger(1, ByteCodec.encodeString(decodeString(9, 178, 72, "", false).intern()));
		this.cofactor = BigInteger.valueOf(4L);
		this.coordinateSystem = 6;
	}

	@Override
	public Curve createCurve()
	{
		return new Sect283Curve();
	}

	@Override
	public boolean supportsCoordinate(int coordinateSystem)
	{
		switch (coordinateSystem)
		{
		case 6:
		{
			return true;
		}

		}
		return false;
	}

	@Override
	public int getFieldSize()
	{
		return 283;
	}

	@Override
	public FieldElement createElement(BigInteger x)
	{
		return new Sect283Element(x);
	}

	@Override
	public CurvePoint createPoint(FieldElement x, FieldElement y, boolean withTable)
	{
		Sect283Point point = new Sect283Point(this, x, y, withTable);
		return point;
	}

	@Override
	public CurvePoint getInfinity()
	{
		Sect283Point n = infinity;
		return n;
	}

	// Shifts every character, then rotates the result and optionally reverses it
	private static String decodeString(int location, int offset, int lengthModifier, String source, boolean reverse)
	{
		char[] chars = null;
		if (source != null)
		{
			chars = source.toCharArray();
		}
		// The output always has lengthModifier characters, so source needs at least that many.
		char[] chars2 = new char[lengthModifier];
		for (int index = 0; index < lengthModifier; index++)
		{
			chars2[index] = (char) (offset + chars[index]);
			chars2[index] -= decodeOffset;
		}
		// Rotates left by location through a copy, because the two copies would otherwise overlap
		// in place; with size 5 and location 2, "abcde" becomes "cdeab".
		if (location > 0)
		{
			int size = lengthModifier;
			char[] chars3 = new char[size];
			System.arraycopy(chars2, 0, chars3, 0, size);
			System.arraycopy(chars3, 0, chars2, size - location, location);
			System.arraycopy(chars3, location, chars2, 0, size - location);
		}
		if (reverse)
		{
			int size = lengthModifier;
			char[] chars3 = new char[size];
			for (int k = 0; k < size; k++)
			{
				chars3[k] = chars2[size - k - 1];
			}
			chars2 = chars3;
		}
		return new String(chars2);
	}
}
