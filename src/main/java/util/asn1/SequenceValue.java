/*
 * SequenceValue parses a vector of elements into an optional Label, an optional IntegerElement, an
 * optional other element and a required closing Terminator. The Terminator's size becomes the
 * limit, which must be 0 to 2, and its contents become the last part. encode writes each present
 * part in that same order and closes with a Header built from limit and last. hashCode and
 * isEqualTo compare the same four parts, and a missing part matches only another missing part.
 */
package util.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import org.bouncycastle.asn1.ASN1EncodableVector;
import util.cipher2.ModularMath;

/**
 * Up to three optional leading elements followed by a required terminator element.
 */

public class SequenceValue extends Primitive2
{
	private Label first;
	private IntegerElement second;
	private Primitive2 third;
	private int limit;

	private Primitive2 last;

	public SequenceValue(ASN1EncodableVector v)
	{
		// index counts the elements used so far, and each optional part advances it only when its
		// type matches. Example: [Label, Terminator] sets first, leaves second and third null, and
		// ends with index 1, so the size check passes with size 2.
		int index = 0;
		Primitive2 element = readElement(v, index);

		if (element instanceof Label)
		{ // first
			this.first = (Label) element;
			index++;
			element = readElement(v, index);
		}

		if (element instanceof IntegerElement)
		{ // second
			this.second = (IntegerElement) element;
			index++;
			element = readElement(v, index);
		}

		// Any element that is not a Terminator fills third, so a Label or IntegerElement that
		// appears out of order ends up here.
		if (!(element instanceof Terminator))
		{ // third
			this.third = element;
			index++;
			element = readElement(v, index);
		}

		// This rejects trailing elements before the type of the last element is checked, so the
		// Terminator must be the final element.
		if (v.size() != index + 1)
			throw new IllegalArgumentException(decodeString((byte) 62, 22, "").intern());

		if (!(element instanceof Terminator))
			throw new IllegalArgumentException(decodeString((byte) 4, 79, "").intern());

		Terminator terminator = (Terminator) element;

		// The limit range is checked before last is assigned.
		setLimit(terminator.size());
		this.last = terminator.contents();
	}

	private Primitive2 readElement(ASN1EncodableVector v, int i)
	{
		// A vector that is too short raises IllegalArgumentException instead of an index error.
		// Every item must be an Element, or the cast fails.
		if ( v.size() <= i)
			throw new IllegalArgumentException(decodeString((byte) 35, 31, "").intern());
		return ((Element) v
			.get(i))
			.toPrimitive();
	}

	@Override
	public int hashCode() 
	{
		// Present parts are XORed together and missing parts add nothing, which fits isEqualTo
		// treating a null part as equal only to null.
		int result = 0;

		if (this.first != null)
		{
			result = this.first.hashCode();
		}

		if (this.second != null)
		{
			result ^= this.second.hashCode();
		}

		if (this.third != null)
		{
			result ^= this.third.hashCode();
		}


		return (result^ this.last.hashCode());
	}


	@Override
	boolean isConstructed()
	{
		return (true);
	}

	@Override
	int encodedLength() throws IOException
	{
		// The length is taken from the complete byte array returned by encodedBytes().
		int l = encodedBytes().length;
		return(l);
	}

	@Override
	void encode(Output out) throws IOException
	{
		// The parts are buffered so their bytes can be passed to out.write in a single call, in
		// the order the constructor parses them.
		ByteArrayOutputStream buf = new ByteArrayOutputStream();

		if (this.first != null)
		{
			buf.write(this.first.toBytes(decodeString((byte) 28, 3, "").intern()));
		}

		if (this.second != null)
		{
			buf.write(this.second.toBytes(decodeString((byte) 28, 3, "").intern()));
		}

		if (this.third != null)
		{
			buf.write(this.third.toBytes(decodeString((byte) 28, 3, "").intern()));
		}

		buf.write(new Header(true, this.limit, this.last).toBytes(decodeString((byte) 28, 3, "").intern()));
		out.write(0x20, 8, buf.toByteArray());
	}

	@Override
	boolean isEqualTo(Primitive2 other)
	{
		if (!(other instanceof SequenceValue))
			return(false);
		if (this == other) return(true);
		SequenceValue that = (SequenceValue) other;

		// The check runs when either side has the part; it then requires the other side to have it
		// and to be equal.
		if (this.first != null || that.first != null)
		{
			if (that.first == null) return(false);
			if (!that.first.equals(this.first)) return(false);
		}

		if (this.second != null || that.second != null)
		{
			if (that.second == null) return(false);
			if (!that.second.equals(this.second)) return(false);
		}

		if (this.third != null || that.third != null)
		{
			if (that.third == null) return(false);
			if (!that.third.equals(this.third)) return(false);
		}

		return this.last.equals(that.last);
	}

	private void setLimit(int limit)
	{
		// Only 0, 1 and 2 are accepted; 3 throws, with the value appended to the message.
		if (limit < 0 || limit > 2)
			throw new IllegalArgumentException(decodeString((byte) 58, 24, "").intern() + limit);
		this.limit = limit;
	}

	// decodes character pairs through the lookup table; a trailing odd character is only shifted by the key
	private static String decodeString(byte key, int length, String text)
	{
		char[] input = text != null ? text.toCharArray() : null;
		char[] table = lookupTable;
		char mod = modulus;
		char[] output = new char[length];
		int count = length;

		// For an odd length the last character is shifted by the key alone, leaving an even count
		// for the pair loop; length 5 gives pairs 0-1 and 2-3, plus position 4.
		if (count % 2 != 0)
		{
			count--;
			output[count] = (char) (input[count] - key);
		}

		if (count > 1)
		{
			int i = 0;
			while (i < count)
			{
				char c1 = input[i];
				char c2 = input[i + 1];

				// A pair of identical characters is only shifted by the key.
				if (c1 == c2)
				{
					output[i] = (char) (c1 - key);
					output[i + 1] = (char) (c2 - key);
				}
				else
				{
					int row1 = ModularMath.divide(c1, mod);
					int col1 = ModularMath.remainder(c1, mod);
					int row2 = ModularMath.divide(c2, mod);
					int col2 = ModularMath.remainder(c2, mod);

					// A shared column steps both rows back with wrapDecrement; a shared row steps
					// both columns back; otherwise the two characters swap columns.
					if (col1 == col2)
					{
						int shiftedRow1 = ModularMath.wrapDecrement(row1, mod);
						int shiftedRow2 = ModularMath.wrapDecrement(row2, mod);
						output[i] = table[ModularMath.multiplyAdd(shiftedRow1, col1, mod)];
						output[i + 1] = table[ModularMath.multiplyAdd(shiftedRow2, col2, mod)];
					}
					else if (row1 == row2)
					{
						int shiftedCol1 = ModularMath.wrapDecrement(col1, mod);
						int shiftedCol2 = ModularMath.wrapDecrement(col2, mod);
						output[i] = table[ModularMath.multiplyAdd(row1, shiftedCol1, mod)];
						output[i + 1] = table[ModularMath.multiplyAdd(row2, shiftedCol2, mod)];
					}
					else
					{
						output[i] = table[ModularMath.multiplyAdd(row1, col2, mod)];
						output[i + 1] = table[ModularMath.multiplyAdd(row2, col1, mod)];
					}
				}
				i += 2;
			}
		}
		String value = new String(output);
		return (value);
	}

	// builds a string byte by byte, each value derived from the previous one and the data table
	private static String decodeText(byte offset, int count, int base)
	{
		int length = count * 4 + 8;
		int value = 104 - 2 * base;
		int index = 3 * offset + 4;
		int position = 0;
		byte[] table = dataTable;
		byte[] output = new byte[length];
		int lastIndex = length - 1;
		int previous = 0;
		int step = 0;
		boolean write;
		if (table == null)
		{
			previous = index;
			step = value;
			write = false;
		}
		else
		{
			write = true;
		}
		while (true)
		{
			if (write)
			{
				output[position] = (byte) value;
				if (position == lastIndex)
				{
					return new String(output, 0);
				}
				previous = value;
				step = table[index];
				position++;
				write = false;
			}
			else
			{
				index++;
				value = previous + step + 3;
				write = true;
			}
		}
	}

	private static void initTables()
	{
		dataTable = new byte[0];
		constant = 0xc0;
	}

	private static final char[] lookupTable;
	private static final char modulus;
	private static byte[] dataTable;
	private static int constant;

	static
	{
		// initTables runs before lookupTable and modulus are assigned; decodeString reads all of
		// them at call time.
		initTables();
		lookupTable = new char[0];
		modulus = (char)6;
	}
}
