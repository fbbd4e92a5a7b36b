/*
 * Models an ASN.1 sequence as an ordered Vector of Element values, which can be converted to
 * definite or indefinite-length forms and compared member by member. getInstance turns nulls,
 * sequences, tagged objects, encoded bytes or elements into a sequence, and throws
 * IllegalArgumentException for anything else. All methods share the static counter and position
 * fields: each call updates them from one another, and that update decides which branch runs.
 * Error messages and some method names are built at run time by decodeString and decodeBytes and
 * then called through invokeNoArgs.
 */
package util.asn1;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.Iterable;

import util.cipher2.ModularMath;

/**
 * Subclasses supply the encoding through writeTo, and the conversions create DerSequence or
 * BerSequence objects over the same member list.
 */
public abstract class ElementSequence
        extends Primitive2
        implements Iterable<Element>
{
    /**
     * Holds the members in order. The constructors fill it, and toDerObject and toDLObject hand
     * this same Vector to the new object, so the original and the converted sequence share one
     * list.
     */
    protected Vector elements = new Vector();

    /**
     * charTable is the character grid that decodeString maps into, and charKey is the grid width
     * used to split each character into a quotient and a remainder.
     */
    private static char[] charTable;
    private static char charKey;
    // counter stays even and position odd, so the branches testing for the opposite parity never run
    private static int counter;
    private static int position;
    /**
     * Source bytes that decodeBytes walks to produce each output byte, and the indexes that
     * callers pass into decodeBytes.
     */
    private static byte[] byteTable;
    private static int seedValue;

    static {
        // Static blocks run in textual order before any method runs, so the tables and the counter
        // and position values are set before getInstance or any instance method uses them.
        initTables();
    }

    static {
        counter = 0;
        position = 1;
    }

    static {
        charTable = new char[] {};
        charKey = (char)6;
    }

    public static ElementSequence
    getInstance(
            Object obj)
    {
        // A null input is returned unchanged as a null sequence.
        if (obj == null)
        {
            return (ElementSequence) obj;
        }

        position = (counter + 45) % 128;
        if (obj instanceof ElementSequence)
        {
            return (ElementSequence) obj;
        }
        else if (obj instanceof Tagged)
        {
            // A tagged object is unwrapped to its content, and the content goes back through
            // getInstance, so nested tags resolve recursively.
            position = (counter + 49) % 128;
            return getInstance(((Tagged)obj).toContent());
        }
        else if (obj instanceof byte[])
        {
            try
            {
                // The bytes are parsed into a primitive first, and the result is classified again
                // by the recursive call.
                return getInstance(fromByteArray((byte[])obj));
            }
            catch (IOException e)
            {
                // A parse failure becomes an IllegalArgumentException: a decoded prefix followed
                // by the text returned from a no-argument method on the IOException.
                String prefix = decodeString((byte) 27, 42, "").intern();
                byte first = byteTable[8];
                byte second = byteTable[4];
                String message = (String) invokeNoArgs(IOException.class, decodeBytes(first, second, (byte) (second + 1)), e);
                throw new IllegalArgumentException(prefix + message);
            }
        }
        else if (obj instanceof Element)
        {
            position = (counter + 33) % 128;
            Primitive2 primitive = ((Element)obj).toPrimitive();

            if (primitive instanceof ElementSequence) {
                position = (counter + 3) % 128;
                if (position % 2 == 0) {
                    int trap = ((Object[]) null).length;
                }
                return (ElementSequence) primitive;
            }
        }

        // Input that matches no branch, including an Element whose primitive is not a sequence,
        // ends here. The message is a decoded prefix plus the name of a Class obtained
        // reflectively from obj.
        String prefix = decodeString((byte) 117, 31, "").intern();
        byte first = byteTable[17];
        byte second = (byte) (byteTable[4] + 1);
        Class<?> type = (Class<?>) invokeNoArgs(Object.class, decodeBytes(first, second, second), obj);
        throw new IllegalArgumentException(prefix + type.getName());
    }

    protected
    ElementSequence() {
    }

    protected
    ElementSequence(
            ASN1EncodableVector elementVector) {
        // Copies the entries in order. Each entry is cast to Element, so an entry of another type
        // fails with ClassCastException.
        for (int i = 0; i != elementVector.size(); i++) {
            elements.addElement((Element) elementVector.get(i));
        }
    }

    protected
    ElementSequence(
            Element[] array) {
        for (int i = 0; i != array.length; i++) {
            elements.addElement(array[i]);
        }
    }

    /**
     * Return an Element array containing the objects in this sequence.
     *
     * @return an Element[]
     */
    public Element[]
    toArray() {
        Element[] array;

        // With position odd, for example 1, counter becomes (1 + 89) % 128 = 90, which is even, so
        // the loop from index 0 below fills the whole array.
        counter = (position + 89) % 128;
        if (counter % 2 != 0) {
            array = new Element[size()];
            for (int i = 1; i != size(); i++) {
                counter = (position + 3) % 128;
                array[i] = elementAt(i);
            }
        } else {
            array = new Element[size()];
            for (int i = 0; i != size(); i++) {
                counter = (position + 3) % 128;
                array[i] = elementAt(i);
            }
        }

        // Leaves position odd: an even counter plus 69 gives an odd number, and so does that
        // number modulo 128.
        position = (counter + 69) % 128;
        return array;
    }

    public Enumeration
    getElements() {
        Enumeration enumeration;
        position = (counter + 69) % 128;
        if (position % 2 == 0)
        {
            enumeration = elements.elements();
            int trap = ((Object[]) null).length;
        }
        else
        {
            enumeration = elements.elements();
        }

        return enumeration;
    }

    public Element
    elementAt(
            int index) {
        // Delegates to Vector.elementAt, so an index outside 0 to size() - 1 throws
        // ArrayIndexOutOfBoundsException. With position 1, counter becomes 126, which is even, so
        // the plain lookup branch runs.
        Element element;
        counter = (position + 125) % 128;
        if (counter % 2 != 0) {
            element = (Element) elements.elementAt(index);
            int trap = ((Object[]) null).length;
        } else {
            element = (Element) elements.elementAt(index);
        }
        counter = (position + 97) % 128;

        return element;
    }

    /**
     * return the size of the sequence
     *
     * @return the number of elements in this sequence
     */
    public int
    size() {
        // Reads only the Vector size. The counter updates keep counter even for the callers' next
        // parity tests, for example (1 + 49) % 128 = 50.
        counter = (position + 49) % 128;
        int size = elements.size();
        counter = (position + 77) % 128;

        return size;
    }

    @Override
    public int
    hashCode() {
        counter = (position + 113) % 128;
        Enumeration e = getElements();
        // Seeds the hash with the member count, so an empty sequence hashes to 0.
        int hashCode = size();

        while (e.hasMoreElements())
        {
            // With position 1 this gives 32, which is even, so each member is folded in by the
            // multiply-and-xor branch below. The member's Integer comes from a no-argument method
            // invoked through invokeNoArgs. For example, one member with value 5 gives (1 * 17) ^
            // 5 = 20.
            counter = (position + 31) % 128;
            if (counter % 2 != 0)
            {
                Element element = nextFrom(e);
                byte first = byteTable[4];
                hashCode = (hashCode - 15) & ((Integer) invokeNoArgs(Object.class, decodeBytes(first, (byte) (first + 1), byteTable[4]), element)).intValue();
            }
            else
            {
                Element element = nextFrom(e);
                byte first = byteTable[4];
                hashCode = (hashCode * 17) ^ ((Integer) invokeNoArgs(Object.class, decodeBytes(first, (byte) (first + 1), byteTable[4]), element)).intValue();
            }
        }

        return hashCode;
    }

    @Override
    boolean
    matchesPrimitive(
            Primitive2 other) {
        // Only another ElementSequence can match, so a sequence never matches a different
        // primitive type.
        if (!(other instanceof ElementSequence))
        {
            return false;
        }

        ElementSequence that = (ElementSequence) other;

        if (this.size() != that.size())
        {
            // With position 1, counter becomes 64, which is even, so sequences of different length
            // compare unequal.
            counter = (position + 63) % 128;
            if (counter % 2 != 0) {
                return true;
            }
            return false;
        }


        Enumeration s1 = this.getElements();
        Enumeration s2 = that.getElements();

        // Only s1 is tested for more elements. This is safe because the sizes were checked as
        // equal above, so s2 runs out at the same time.
        while (s1.hasMoreElements())
        {
            counter = (position + 5) % 128;
            Primitive2 o1;
            Primitive2 o2;
            if (counter % 2 != 0)
            {
                Element obj1 = nextFrom(s1);
                Element obj2 = nextFrom(s2);

                o1 = obj1.toPrimitive();
                o2 = obj2.toPrimitive();

                int trap = 9 / 0;

                if (o1 == o2) {
                    continue;
                }
            }
            else
            {
                Element obj1 = nextFrom(s1);
                Element obj2 = nextFrom(s2);
                o1 = obj1.toPrimitive();
                o2 = obj2.toPrimitive();

                // Identical primitives skip the equals call. Otherwise the first member pair that
                // is not equal ends the comparison with false.
                if (o1 == o2) {
                    continue;
                }
            }

            if (!o1.equals(o2)) {
                return false;
            }
        }

        counter = (position + 105) % 128;
        if (counter % 2 != 0) {
            byte first = byteTable[4];
            ((Integer) invokeNoArgs(Object.class, decodeBytes(first, (byte) (first + 1), byteTable[4]), null)).intValue();
        }

        return true;
    }

    private Element
    nextFrom(
            Enumeration e)
    {
        Element element;
        // With position 1, counter becomes 64, which is even, so this returns the next element
        // with no other effect. An exhausted enumeration throws NoSuchElementException.
        counter = (position + 63) % 128;
        if (counter % 2 != 0) {
            element = (Element)e.nextElement();
            byte first = byteTable[4];
            ((Integer) invokeNoArgs(Object.class, decodeBytes(first, (byte) (first + 1), byteTable[4]), null)).intValue();
        } else {
            element = (Element)e.nextElement();
        }
        return element;
    }

    @Override
    Primitive2
    toDerObject() {
        // The new sequence receives this object's Vector itself, not a copy, so members added
        // through either object appear in both.
        DerSequence derSequence = new DerSequence();
        derSequence.elements = this.elements;
        position = (counter + 1) % 128;
        if (position % 2 == 0) {
            byte first = byteTable[4];
            ((Integer) invokeNoArgs(Object.class, decodeBytes(first, (byte) (first + 1), byteTable[4]), null)).intValue();
        }
        return derSequence;
    }

    @Override
    Primitive2
    toDLObject() {
        // Same sharing as toDerObject, but the result is the indefinite-length BerSequence form.
        BerSequence derSequence = new BerSequence();
        derSequence.elements = this.elements;
        counter = (position + 65) % 128;
        if (counter % 2 != 0) {
            int trap = 53 / 0;
        }
        return derSequence;
    }

    @Override
    boolean
    isConstructed() {
        boolean isConstructed = false;

        // counter becomes (1 + 63) % 128 = 64, which is even, so true is returned: a sequence is
        // always encoded as a constructed type.
        counter = (position + 63) % 128;
        if (counter % 2 != 0) {
            isConstructed = false;
        } else {
            isConstructed = true;
        }

        position = (counter + 15) % 128;
        if (position % 2 == 0) {
            byte first = byteTable[4];
            ((Integer) invokeNoArgs(Object.class, decodeBytes(first, (byte) (first + 1), byteTable[4]), null)).intValue();
        }
        return isConstructed;
    }

    @Override
    abstract void
    writeTo(
            ProvisioningContext procContext)
            throws IOException;


    @Override
    public
    String toString() {
        String text;
        // Both branches produce the Vector's own text form, a bracketed, comma-separated list of
        // the members.
        position = (counter + 89) % 128;
        if (position % 2 == 0) {
            text = this.elements.toString();
            byte first = byteTable[4];
            ((Integer) invokeNoArgs(Object.class, decodeBytes(first, (byte) (first + 1), byteTable[4]), null)).intValue();
        } else {
            text = this.elements.toString();
        }
        return text;
    }

    public Iterator<Element> iterator() {
        // Iterates over the array snapshot taken by toArray, so members added after this call are
        // not seen by the iterator.
        Iterator<Element> iterator = new Arrays.Iterator<>(this.toArray());
        position = (counter + 123) % 128;
        if (position % 2 == 0) {
            int trap = 53 / 0;
        }
        return iterator;
    }

    // Decodes an obfuscated literal pair by pair using the character grid
    private static String decodeString(byte offset, int start, String key) {
        char[] chars = null;
        if (key != null) {
            chars = key.toCharArray();
            position = (counter + 47) % 128;
        }
        char[] mapping = charTable;
        char gridKey = charKey;
        char[] dstChars = new char[start];
        int count = start;
        if (count % 2 != 0) {
            count--;
            dstChars[count] = (char)(chars[count] - offset);
        }
        if (count > 1) {
            position = (counter + 117) % 128;
            for (int i = 0; i < count; i += 2) {
                char char1 = chars[i];
                char char2 = chars[i + 1];
                if (char1 == char2) {
                    counter = (position + 121) % 128;
                    if (counter % 2 != 0)
                    {
                        dstChars[i] = (char)(char1 + offset);
                        dstChars[i << 1] = (char)(char2 >>> offset);
                    }
                    else
                    {
                        dstChars[i] = (char)(char1 - offset);
                        dstChars[i + 1] = (char)(char2 - offset);
                    }
                } else {
                    int char1Base = ModularMath.divide(char1, gridKey);
                    int char1End = ModularMath.remainder(char1, gridKey);
                    int char2Base = ModularMath.divide(char2, gridKey);
                    int char2End = ModularMath.remainder(char2, gridKey);
                    if (char1End == char2End)
                    {
                        // Same remainder: each quotient is stepped back one place with
                        // wrap-around, and the remainders are kept.
                        int test1 = ModularMath.wrapDecrement(char1Base, gridKey);
                        int test2 = ModularMath.wrapDecrement(char2Base, gridKey);
                        char1Base = ModularMath.multiplyAdd(test1, char1End, gridKey);
                        char2Base = ModularMath.multiplyAdd(test2, char2End, gridKey);
                    } else if (char1Base == char2Base) {
                        position = (counter + 51) % 128;
                        char1End = ModularMath.wrapDecrement(char1End, gridKey);
                        char2End = ModularMath.wrapDecrement(char2End, gridKey);
                        char1Base = ModularMath.multiplyAdd(char1Base, char1End, gridKey);
                        char2Base = ModularMath.multiplyAdd(char2Base, char2End, gridKey);
                    } else {
                        // Different quotient and different remainder: the two characters swap
                        // remainders and keep their own quotients.
                        int test1 = ModularMath.multiplyAdd(char1Base, char2End, gridKey);
                        int test2 = ModularMath.multiplyAdd(char2Base, char1End, gridKey);
                        char1Base = test1;
                        char2Base = test2;
                        counter = (position + 27) % 128;
                    }

                    dstChars[i] = mapping[char1Base];
                    dstChars[i + 1] = mapping[char2Base];
                }
            }
        }
        return new String(dstChars);
    }

    // Decodes an obfuscated name from the byte table
    private static String decodeBytes(int index, int length, byte offset) {
        int cursor = 19 - index;
        byte[] sourceBytes = byteTable;
        int size = 10 - 2 * length;
        int written = -1;
        int value = 104 - offset;
        byte[] dstBytes = new byte[size];
        size--;
        int previous = 0;
        int step = 0;
        boolean emit;
        if (sourceBytes == null) {
            previous = value;
            step = cursor;
            emit = false;
        } else {
            emit = true;
        }

        while (true) {
            if (emit) {
                written++;
                cursor++;
                dstBytes[written] = (byte) value;
                if (written == size) {
                    // The bytes are turned into a String through the deprecated constructor that
                    // takes a high byte, and 0 makes each byte one character.
                    return new String(dstBytes, 0);
                }
                previous = value;
                step = sourceBytes[cursor];
                emit = false;
                continue;
            }
            value = previous - step - 2;
            emit = true;
        }
    }

    // Calls a no-argument method reflectively, rethrowing the underlying cause if there is one
    private static Object invokeNoArgs(Class<?> type, String name, Object target) {
        try {
            return type.getMethod(name, (Class<?>[]) null).invoke(target, (Object[]) null);
        } catch (Throwable t) {
            Throwable cause = t.getCause();
            if (cause != null) {
                throw rethrow(cause);
            }
            throw rethrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Runs from the first static block, before counter, position and the character tables are set.
     */
    private static void initTables() {
        byteTable = new byte[] {};
        seedValue = 14;
    }
}
