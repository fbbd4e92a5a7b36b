/*
 * Builds a curve with a = 0, b = 1, cofactor 4 and a field size of 239, which accepts only
 * coordinate system 6. The constructor works out the order by passing a string through
 * decodeString, turning the result into bytes with ByteCodec and reading them as an unsigned
 * BigInteger. Elements and points come from Sect239Element and Sect239Point. Each curve instance
 * keeps its own point at infinity, and createCurve returns a new instance.
 */
package util.ec.curve;

import java.math.BigInteger;
import util.cipher2.ModularMath;
import util.a.y.codec.ByteCodec;
import util.lib.crypto.ec.Curve;
import util.lib.crypto.ec.CurvePoint;
import util.lib.crypto.ec.FieldElement;

public class Sect239Curve extends Curve.AbstractCurve
{
	/**
	 * Built with null coordinates, once per curve instance; getInfinity hands back this same
	 * object on every call.
	 */
	protected Sect239Point infinity = new Sect239Point(this, null, null);

	/**
	 * Indexed by the multiplyAdd results in decodeString; referenceChar is the divisor that splits
	 * each character into a quotient and a remainder.
	 */
	private static char[] symbolTable;
	private static char referenceChar;

	static
	{
		symbolTable = new char[] {};
		referenceChar = '\004';
	}

	public Sect239Curve()
	{
		super(239, 158, 0, 0);

		a = createElement(BigInteger.valueOf(0L));
		b = createElement(BigInteger.valueOf(1L));

		// BigInteger(1, ...) reads the bytes as a non-negative magnitude, so a set high bit in the
		// first byte does not make the order negative.
		this.order = new BigInteger(1, ByteCodec.encodeString(decodeString((byte) 31, 60, "").intern()));
		this.cofactor = BigInteger.valueOf(4L);
		// Must stay 6, the only value supportsCoordinate accepts.
		this.coordinateSystem = 6;
	}

	@Override
	public Curve createCurve()
	{
		return new Sect239Curve();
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
		return 239;
	}

	@Override
	public FieldElement createElement(BigInteger x)
	{
		return new Sect239Element(x);
	}

	@Override
	public CurvePoint createPoint(FieldElement x, FieldElement y, boolean withTable)
	{
		Sect239Point point = new Sect239Point(this, x, y, withTable);
		return point;
	}

	@Override
	public CurvePoint getInfinity()
	{
		Sect239Point n = infinity;
		return n;
	}

	// Decodes character pairs through a square symbol table; equal pairs and an odd last character are only shifted
	private static String decodeString(byte offset, int longLength, String source)
	{
		char[] chars = null;
		if (source != null)
		{
			chars = source.toCharArray();
		}
		char symbolRange = referenceChar;
		int longLen = longLength;

		char[] chars2 = new char[longLen];
		// An odd length decodes its last character alone by subtracting offset; the pair loop then
		// covers only the even prefix, so length 5 shifts index 4 and pairs (0,1) and (2,3).
		if (longLen % 2 != 0)
		{
			longLen -= 1;
			chars2[longLen] = (char) (chars[longLen] - offset);
		}

		if (longLen > 1)
		{
			for (int x = 0; x < longLen; x += 2)
			{
				char total1 = chars[x];
				char total2 = chars[x + 1];

				if (total1 == total2)
				{
					chars2[x] = (char) (total1 - offset);
					chars2[x + 1] = (char) (total2 - offset);
				}
				else
				{

					int mod1 = ModularMath.divide(total1, symbolRange);

					int rem1 = ModularMath.remainder(total1, symbolRange);
					int mod2 = ModularMath.divide(total2, symbolRange);
					int rem2 = ModularMath.remainder(total2, symbolRange);
					// Both characters share a remainder, so each quotient is stepped down with
					// wrap-around before being recombined with that remainder.
					if (rem1 == rem2)
					{
						mod1 = ModularMath.wrapDecrement(mod1, symbolRange);
						mod2 = ModularMath.wrapDecrement(mod2, symbolRange);
						rem1 = ModularMath.multiplyAdd(mod1, rem1, symbolRange);
						rem2 = ModularMath.multiplyAdd(mod2, rem2, symbolRange);
						chars2[x] = symbolTable[rem1];
						chars2[x + 1] = symbolTable[rem2];
					}
					else if (mod1 == mod2)
					{
						rem1 = ModularMath.wrapDecrement(rem1, symbolRange);
						rem2 = ModularMath.wrapDecrement(rem2, symbolRange);
						mod1 = ModularMath.multiplyAdd(mod1, rem1, symbolRange);
						mod2 = ModularMath.multiplyAdd(mod2, rem2, symbolRange);
						chars2[x] = symbolTable[mod1];
						chars2[x + 1] = symbolTable[mod2];
					}
					else
					{
						// Otherwise each character keeps its own quotient and takes the other
						// character's remainder.
						mod1 = ModularMath.multiplyAdd(mod1, rem2, symbolRange);
						mod2 = ModularMath.multiplyAdd(mod2, rem1, symbolRange);
						chars2[x] = symbolTable[mod1];
						chars2[x + 1] = symbolTable[mod2];
					}

				}
			}
		}

		return new String(chars2);
	}
}
