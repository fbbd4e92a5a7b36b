/*
 * Holds a value modulo the P-192 prime (SecP192R1Curve.q) as a six-limb Nat192 array and
 * implements FieldElement arithmetic by passing those limbs to Bouncy Castle's SecP192R1Field
 * routines. Each arithmetic method allocates a fresh limb array for its output and wraps it
 * through the protected constructor, so the operands' arrays are not written. The static counters
 * modeIndex and opIndex are read and rewritten by most methods and are shared by all instances.
 * The static initializer must fill the tables before decryptChars or decryptChunk read them; the
 * one exception message is built at run time by decryptChars.
 */
package util.ec.curve;

import java.math.BigInteger;
import org.bouncycastle.util.Arrays;
import util.lib.crypto.ec.FieldElement;
import org.bouncycastle.math.raw.Nat192;
import org.bouncycastle.math.ec.custom.sec.SecP192R1Curve;
import org.bouncycastle.math.ec.custom.sec.SecP192R1Field;

/**
 * A prime field element held as an array of 32-bit limbs.
 */
public class BigFieldElement2 extends FieldElement
{
	/**
	 * The modulus of this field.
	 */
	public static final BigInteger			modulus		= SecP192R1Curve.q;
	
	/**
	 * The field element's value as 32-bit limbs.
	 */
	protected int[] limbs;
	/**
	 * keyShift, keyAdd and charBase are set once by initDecodeTables; decryptChars uses them as
	 * table offsets, a length bias and the base of the first character.
	 */
	private static int keyShift;
	private static int keyAdd;
	private static int charBase;
	/**
	 * Tables read by decryptChars, which uses byteTable whenever it is non-null.
	 */
	private static byte[] byteTable;
	private static short[] shortTable;
	// Counters that steer the guarded branches below; modeIndex always stays
	// even and opIndex odd, so those branches are not taken.
	private static int modeIndex;
	private static int opIndex;
	/**
	 * Set by initKeyTable: decryptChunk walks keyBytes, and the call sites derive their seeds from
	 * keyMix.
	 */
	private static byte[] keyBytes;
	private static int keyMix;
	
	static
	{
		// The key table is filled first so decryptChunk has data; after both calls modeIndex ends
		// as (1 + 71) % 128 = 72.
		initKeyTable();
		modeIndex = 0;
		opIndex = 1;
		initDecodeTables();
		modeIndex = (opIndex + 71) % 128;
	}

	/**
	 * Constructor that takes any valid (non-negative and smaller than
	 * {@link #modulus}) integer as the internal value of this element.
	 * 
	 * @param x
	 *        non-negative value smaller than the modulus.
	 * @throws IllegalArgumentException
	 *         if not 0 <= x < modulus.
	 */
	public BigFieldElement2(final BigInteger x)
	{
		// The null test comes first so signum is never called on null; accepted values lie in [0,
		// q).
		if (x == null || x.signum() < 0 || x.compareTo(modulus) >= 0)
		{
			throw new IllegalArgumentException(
				decryptChars((byte) 0, -109, (short) 0, -471037796, 233315577).intern()
			);
		}
		// fromBigInteger yields six 32-bit limbs, least significant first.
		this.limbs = SecP192R1Field.fromBigInteger(x);
	}

	/**
	 * Creates an element backed by a freshly created limb array.
	 */
	public BigFieldElement2()
	{
		// Nat192.create returns six zero limbs, so this element is zero.
		this.limbs = Nat192.create();
	}

	/**
	 * Wraps the given limbs without copying them.
	 * 
	 * @param value
	 *        specifies the initial content of {@link #limbs}.
	 */
	protected BigFieldElement2(final int[] value)
	{
		// The array is shared, so the caller must not change it later; equals and hashCode read it
		// directly.
		this.limbs = value;
	}

	/**
	 * Returns true if this field element is zero.
	 */
	@Override
	public boolean isZero()
	{
		int step = opIndex + 79;
		modeIndex = step % 128;
		final boolean result = Nat192.isZero(this.limbs);
		if (step % 2 != 0)
		{
			try
			{
				byte first = (byte) (keyMix & 5);
				byte second = (byte) (first - 1);
				((Integer) Object.class.getMethod(decryptChunk(first, second, second), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
			}
			catch (Throwable e)
			{
				Throwable cause = e.getCause();
				throw sneakyThrow(cause != null ? cause : e);
			}
		}
		return result;
	}
	
	@Override
	public boolean isOne()
	{
		int step = opIndex + 11;
		modeIndex = step % 128;
		// True only when limb 0 is 1 and the other five are zero.
		final boolean result = Nat192.isOne(this.limbs);
		step = opIndex + 69;
		modeIndex = step % 128;
		if (step % 2 != 0)
		{
			try
			{
				byte first = (byte) (keyMix & 5);
				byte second = (byte) (first - 1);
				((Integer) Object.class.getMethod(decryptChunk(first, second, second), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
			}
			catch (Throwable e)
			{
				Throwable cause = e.getCause();
				throw sneakyThrow(cause != null ? cause : e);
			}
		}
		return result;
	}
	
	@Override
	public boolean testBitZero()
	{
		// modeIndex is even here, so step is odd and bit 0 is read: the result tells whether the
		// value is odd, e.g. 5 gives true.
		int step = modeIndex + 25;
		opIndex = step % 128;
		final boolean result;
		if (step % 2 == 0)
			result = Nat192.getBit(limbs, 1) == 1;
		else
			result = Nat192.getBit(limbs, 0) == 1;
		if (result)
		{
			step = opIndex + 69;
			modeIndex = step % 128;
		}
		else
		{
			step = modeIndex + 67;
			opIndex = step % 128;
		}
		return result;
	}
	
	@Override
	public BigInteger toBigInteger()
	{
		int step = modeIndex + 69;
		opIndex = step % 128;
		// Rebuilds the non-negative value from the limbs, so it round-trips with the BigInteger
		// constructor.
		final BigInteger value = Nat192.toBigInteger( this.limbs );
		if (step % 2 == 0)
		{
			int length = ((Object[]) null).length;
		}
		return value;
	}
	
	@Override
	public int getFieldSize()
	{
		opIndex = (modeIndex + 69) % 128;
		// The P-192 prime is 192 bits long, so this is 192.
		final int bitLength = BigFieldElement2.modulus.bitLength();
		opIndex = (modeIndex + 23) % 128;
		return bitLength;
	}
	
	@Override
	public FieldElement add(final FieldElement val)
	{
		// The cast throws ClassCastException for any other FieldElement subclass; subtract,
		// multiply and divide cast the same way.
		final BigFieldElement2 valElement = (BigFieldElement2) val;
		final int[] r = Nat192.create();
		// The sum is reduced modulo q, e.g. (q - 1) + 2 gives 1.
		SecP192R1Field.add(this.limbs, valElement.limbs, r);
		final BigFieldElement2 result = new BigFieldElement2(r);
		modeIndex = (opIndex + 53) % 128;
		return result;
	}

	@Override
	public FieldElement negate()
	{
		final int[] r = Nat192.create();
		// Zero stays zero; any other x becomes q - x.
		SecP192R1Field.negate(this.limbs, r);
		final BigFieldElement2 result = new BigFieldElement2(r);
		modeIndex = (opIndex + 95) % 128;
		return result;
	}

	@Override
	public FieldElement subtract(final FieldElement val)
	{
		final int[] r = Nat192.create();
		// A difference below zero wraps, e.g. 1 - 2 gives q - 1.
		SecP192R1Field.subtract(this.limbs, ((BigFieldElement2) val).limbs, r);
		final BigFieldElement2 result = new BigFieldElement2(r);
		int step = modeIndex + 21;
		opIndex = step % 128;
		if (step % 2 == 0)
		{
			try
			{
				byte first = (byte) (keyMix & 5);
				byte second = (byte) (first - 1);
				((Integer) Object.class.getMethod(decryptChunk(first, second, second), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
			}
			catch (Throwable e)
			{
				Throwable cause = e.getCause();
				throw sneakyThrow(cause != null ? cause : e);
			}
		}
		return result;
	}

	@Override
	public FieldElement multiply(final FieldElement val)
	{
		final int[] r = Nat192.create();
		SecP192R1Field.multiply(this.limbs, ((BigFieldElement2) val).limbs, r);
		final BigFieldElement2 result = new BigFieldElement2(r);
		opIndex = (modeIndex + 117) % 128;
		return result;
	}
	
	@Override
	public FieldElement divide(final FieldElement val)
	{
		final int[] v = Nat192.create();
		// Computes this / val as this times the inverse of val; v first holds the inverse, then
		// the product.
		SecP192R1Field.inv(((BigFieldElement2) val).limbs, v);
		SecP192R1Field.multiply(v, this.limbs, v);
		final BigFieldElement2 result = new BigFieldElement2( v );
		opIndex = (modeIndex + 81) % 128;
		return result;
	}
	
	@Override
	public FieldElement square()
	{
		final int[] r = Nat192.create();
		SecP192R1Field.square(this.limbs, r);
		final BigFieldElement2 result = new BigFieldElement2(r);
		opIndex = (modeIndex + 65) % 128;
		return result;
	}
	
	@Override
	public FieldElement invert()
	{
		final int[] r = Nat192.create();
		// Produces r with x * r = 1 mod q.
		SecP192R1Field.inv(this.limbs, r);
		final BigFieldElement2 result = new BigFieldElement2(r);
		int step = modeIndex + 55;
		opIndex = step % 128;
		if (step % 2 == 0)
		{
			try
			{
				byte first = (byte) (keyMix & 5);
				byte second = (byte) (first - 1);
				((Integer) Object.class.getMethod(decryptChunk(first, second, second), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
			}
			catch (Throwable e)
			{
				Throwable cause = e.getCause();
				throw sneakyThrow(cause != null ? cause : e);
			}
		}
		return result;
	}
	
	@Override
	public FieldElement pow()
	{
		final int[] r = Nat192.create();
		// Uses the same inv call as invert, so the result is x^-1.
		SecP192R1Field.inv(this.limbs, r);
		final BigFieldElement2 result = new BigFieldElement2(r);
		int step = opIndex + 93;
		modeIndex = step % 128;
		if (step % 2 != 0)
		{
			int never = 85 / 0;
		}
		return result;
	}

	@Override
	public FieldElement sqrt()
	{
		int step = opIndex + 113;
		modeIndex = step % 128;
		final int[] x1 = this.limbs;
		if (step % 2 == 0)
		{
			// Zero and one are their own square roots and are returned as is, without a copy.
			if ( Nat192.isZero( x1 ) )
				return this;
		}
		else
		{
			final boolean zero = Nat192.isZero( x1 );
			int never = 1 / 0;
			if ( zero )
				return this;
		}
		step = opIndex + 39;
		modeIndex = step % 128;
		if ( Nat192.isOne( x1 ) )
		{
			return this;
		}
		// Computes x^((2^128 - 1) * 2^62) by an addition chain and checks
		// that its square equals x.
		final int[] t1 = Nat192.create();
		final int[] t2 = Nat192.create();
		SecP192R1Field.square(x1, t1);
		SecP192R1Field.multiply(t1, x1, t1);

		SecP192R1Field.squareN( t1, 2, t2 );
		SecP192R1Field.multiply( t2, t1, t2 );

		SecP192R1Field.squareN( t2, 4, t1 );
		SecP192R1Field.multiply( t1, t2, t1 );

		SecP192R1Field.squareN( t1, 8, t2 );
		SecP192R1Field.multiply( t2, t1, t2 );

		SecP192R1Field.squareN( t2, 16, t1 );
		SecP192R1Field.multiply( t1, t2, t1 );

		SecP192R1Field.squareN( t1, 32, t2 );
		SecP192R1Field.multiply( t2, t1, t2 );

		SecP192R1Field.squareN( t2, 64, t1 );
		SecP192R1Field.multiply( t1, t2, t1 );

		SecP192R1Field.squareN( t1, 62, t1 );
		SecP192R1Field.square( t1, t2 );
		
		// For a non-square, t2 differs from x and null is returned, so callers must check for
		// null.
		final BigFieldElement2 returnVal =
			Nat192.eq( x1, t2
				)
				? new BigFieldElement2( t1 )
				: null
			;
		return returnVal;
	}

	@Override
	public boolean equals(final Object other)
	{
		int step = modeIndex + 39;
		opIndex = step % 128;
		if (this == other)
			return true;
		if (!(other instanceof BigFieldElement2))
		{
			step = opIndex + 71;
			modeIndex = step % 128;
			return false;
		}
		final BigFieldElement2 fo = (BigFieldElement2) other;
		// Compares all six limbs, matching hashCode so equal elements hash alike.
		final boolean returnVal = Nat192.eq(this.limbs, fo.limbs);
		step = opIndex + 3;
		modeIndex = step % 128;
		if (step % 2 != 0)
		{
			int length = ((Object[]) null).length;
		}
		return returnVal;
	}

	@Override
	public int hashCode()
	{
		int step = opIndex + 83;
		modeIndex = step % 128;
		if (step % 2 != 0)
			return modulus.hashCode() | Arrays.hashCode(this.limbs, 1, 15);
		// Hashes limbs 0 to 5, the whole value, and mixes in the modulus hash.
		return modulus.hashCode() ^ Arrays.hashCode(this.limbs, 0, 6);
	}
	
	// Builds a string from the decode tables, each character following
	// from the previous one.
	private static String decryptChars(byte xorKey, int lengthSeed, short addend, int index, int firstChar)
	{
		StringBuilder builder = new StringBuilder();
		// A sum of -1 means the length is read from the table at index + keyShift instead.
		int length = lengthSeed + keyAdd;
		final boolean fromTable = length == -1;
		
		if (fromTable)
		{
			int step = opIndex + 75;
			modeIndex = step % 128;
			if (step % 2 != 0)
			{
				int never = 4 / 0;
			}
			if (byteTable != null)
			{
				length = (byte) (byteTable[index + keyShift] + keyAdd);
			}
			else
			{
				length = (short) (shortTable[index + keyShift] + keyAdd);
			}
		}
		
		if (length > 0)
		{
			int step = opIndex + 89;
			modeIndex = step % 128;
			int start;
			if (step % 2 != 0)
			{
				start = (index << length) / 3 << keyShift;
			}
			else
			{
				start = index + length - 2 + keyShift;
			}
			// pos starts one entry further when the length came from the table. The loop then
			// walks backwards, and each character is the previous one plus (entry + addend) XOR
			// xorKey.
			int pos = start + (fromTable ? 1 : 0);
			char current = (char) (firstChar + charBase);

			builder.append(current);

			for (int n = 1; n < length; n++)
			{
				if (byteTable != null)
				{
					current += (byte) (byteTable[pos--] + addend) ^ xorKey;
				}
				else
				{
					current += (short) (shortTable[pos--] + addend) ^ xorKey;
				}
				builder.append(current);
			}
		}

		try
		{
			// The builder is turned into the result by reflectively invoking a no-argument method
			// of Object whose name decryptChunk supplies.
			return (String) Object.class.getMethod(decryptChunk((byte) 0, (byte) 0, (byte) 1), (Class<?>[]) null).invoke(builder, (Object[]) null);
		}
		catch (Throwable e)
		{
			// Reflection wraps the real failure in InvocationTargetException, so its cause is
			// unwrapped and rethrown unchecked.
			Throwable cause = e.getCause();
			throw sneakyThrow(cause != null ? cause : e);
		}
	}

	static void initDecodeTables() {
		byteTable = new byte[] {-67, 6, 9, -8, 8, -7, 39, -31, -8, 7, -4, 35, 21, -33, 32, -7, 8, -31, -19, -2, 18, 51, -82, 3, 9, 70, -68, -5, -3, 11, -21, 8, 5, 73, -69, -16, 9, 11, -21, 86, -88};
		charBase = -233315457;
		keyAdd = 108;
		keyShift = 471037796;
	}

	// Builds a short string from keyBytes; each byte follows from the
	// previous one and the next table entry.
	private static String decryptChunk(byte offsetSeed, short lengthSeed, short valueSeed) {
		// The output has 8 - 4 * lengthSeed bytes, and the first is 104 + 12 * valueSeed. Each
		// later byte is the previous one minus a keyBytes entry plus 3, with entries read from
		// index 11 - 7 * offsetSeed onward.
		int index = 11 - 7 * offsetSeed;
		int pos = -1;
		int last = 8 - 4 * lengthSeed;
		byte[] table = keyBytes;
		int value = 12 * valueSeed;
		value += 104;
		byte[] out = new byte[last];
		last--;
		int previous = 0;
		int delta = 0;
		boolean emit;
		if (table == null) {
			previous = index;
			delta = value;
			emit = false;
		} else {
			emit = true;
		}

		while (true) {
			if (emit) {
				pos++;
				out[pos] = (byte) value;
				if (pos == last) {
					// This String constructor takes a high byte of 0, so each output char is the
					// unsigned byte value, from 0 to 255.
					return new String(out, 0);
				}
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

	private static void initKeyTable() {
		keyBytes = new byte[] {92, -114, 3, -66, 10, -15, 14, 40, -41, 14, 2, 8, 31, -30, 5, 12, -2, 10};
		keyMix = 67;
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so a checked exception passes out without a throws
		// clause; the RuntimeException return type lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}
}
