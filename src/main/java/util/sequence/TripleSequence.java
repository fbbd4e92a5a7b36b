package util.sequence;

import java.math.BigInteger;
import java.util.Enumeration;

import util.asn1.DerSequence;
import util.asn1.ElementSequence;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import util.asn1.IntegerElement;
import org.bouncycastle.asn1.ASN1Primitive;
import util.cipher2.ModularMath;

/** A sequence of three integers. */
public class TripleSequence extends ASN1Object
  {
    IntegerElement first, second, third;

    private static char[] lookupChars;
    private static char lookupKey;
    // counterA stays even and counterB odd; their parity selects the branches taken below
    private static int counterA, counterB;
    private static byte[] byteTable;
    private static int seedValue;
    static
      {
        initTables();
        counterA = 0;
        counterB = 1;
        lookupChars = new char[] {};
        lookupKey = '\u0004';
      }

    /** Convert an object to a TripleSequence.
        @param object a decoded sequence or a TripleSequence.
        @return the TripleSequence, or null for null. */
    public static TripleSequence fromObject(Object object)
      {
        counterB = (counterA + 15) % 128;
        if (object instanceof TripleSequence)
          {
            counterB = (counterA + 19) % 128;
            return (TripleSequence) object;
          }

        if (object != null)
          {
            TripleSequence sequence = new TripleSequence(ElementSequence.getInstance(object));
            counterB = (counterA + 63) % 128;
            return sequence;
          }
            
        return null;
      }

    private TripleSequence(ElementSequence sequence)
      {
        if (sequence.size() != 3)
            throw new IllegalArgumentException(decryptText((byte) 49, 19,
            "").intern() + sequence.size());

        Enumeration elms = sequence.getElements();
        this.first = IntegerElement.getInstance(elms.nextElement());
        this.second = IntegerElement.getInstance(elms.nextElement());
        this.third = IntegerElement.getInstance(elms.nextElement());
      }

    /** @return the first element of the sequence. */
    public BigInteger getFirst()
      {
        int step = counterB + 49;
        counterA = step % 128;
        BigInteger value = this.first.getValue();
        if (step % 2 != 0)
          {
            int trap = 1 / 0;
          }

        int next = counterA + 81;
        counterB = next % 128;
        if (next % 2 == 0)
          {
            int length = ((Object[]) null).length;
          }
        
        return value;
      }
        
    /** @return the second element of the sequence. */
    public BigInteger getSecond()
      {
        int step = counterA + 53;
        counterB = step % 128;
        BigInteger value;
        if (step % 2 == 0)
          {
            value = this.second.getValue();
            try
              {
                byte index = byteTable[0];
                ((Integer) Object.class.getMethod(makeLookupString(index, index, index), (Class<?>[]) null)
                    .invoke(null, (Object[]) null)).intValue();
              }
            catch (Throwable e)
              {
                Throwable cause = e.getCause();
                if (cause != null)
                    throw sneakyThrow(cause);
                throw sneakyThrow(e);
              }
          }
        else
            value = this.second.getValue();
        
        counterB = (counterA + 29) % 128;
        
        return value;
      }
    
    /** @return the third element of the sequence. */
    public BigInteger getThird()
      {
        counterA = (counterB + 75) % 128;
        BigInteger value = this.third.getValue();

        int next = counterB + 103;
        counterA = next % 128;
        if (next % 2 != 0)
          {
            int length = ((Object[]) null).length;
          }
        
        return value;
      }

    /** @return the sequence as a DER sequence. */
    @Override
    public ASN1Primitive toASN1Primitive()
      {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(this.first);
        v.add(this.second);
        v.add(this.third); 
        
        DerSequence der = new DerSequence(v);
        counterB = (counterA + 69) % 128;
        return der.toASN1Primitive();
      }
    
    private static void initTables()
      {
        byteTable = new byte[] {};
        seedValue = 166;
      }

    // Decodes the text in character pairs, using lookupChars as a square table of side lookupKey.
    private static String decryptText(byte lookupIndex, int secondLookupIndex, String value)
      {
        char[] message = (value != null) ? value.toCharArray() : null;
        char[] alphabet = lookupChars;
        int length = secondLookupIndex;
        char offset = lookupKey;
        char[] result = new char[length];
        if (length % 2 != 0)
          {
            length--;
            result[length] = (char) (message[length] - lookupIndex);
          }
        if (length > 1)
          {
            for (int i = 0; i < length; i += 2)
              {
                int step = counterA + 59;
                counterB = step % 128;
                char firstChar;
                char secondChar;
                if (step % 2 == 0)
                  {
                    firstChar = message[i];
                    secondChar = message[i >> 1];
                  }
                else
                  {
                    firstChar = message[i];
                    secondChar = message[i + 1];
                  }
                if (firstChar == secondChar)
                  {
                    result[i] = (char) (firstChar - lookupIndex);
                    result[i + 1] = (char) (secondChar - lookupIndex);
                    counterB = (counterA + 35) % 128;
                    continue;
                  }
                int firstQuotient = ModularMath.divide(firstChar, offset);
                int firstRemainder = ModularMath.remainder(firstChar, offset);
                int secondQuotient = ModularMath.divide(secondChar, offset);
                int secondRemainder = ModularMath.remainder(secondChar, offset);
                if (firstRemainder == secondRemainder)
                  {
                    int newFirstQuat = ModularMath.wrapDecrement(firstQuotient, offset);
                    int newSecondQuat = ModularMath.wrapDecrement(secondQuotient, offset);
                    int newFirstRem = ModularMath.multiplyAdd(newFirstQuat, firstRemainder, offset);
                    int newSecondRem = ModularMath.multiplyAdd(newSecondQuat, secondRemainder, offset);
                    result[i] = alphabet[newFirstRem];
                    result[i + 1] = alphabet[newSecondRem];
                  }
                else if (firstQuotient == secondQuotient)
                  {
                    int newFirstRem = ModularMath.wrapDecrement(firstRemainder, offset);
                    int newSecondRem = ModularMath.wrapDecrement(secondRemainder, offset);
                    int newFirstQuat = ModularMath.multiplyAdd(firstQuotient, newFirstRem, offset);
                    int newSecondQuat = ModularMath.multiplyAdd(secondQuotient, newSecondRem, offset);
                    result[i] = alphabet[newFirstQuat];
                    result[i + 1] = alphabet[newSecondQuat];
                  }
                else
                  {
                    int newFirstRem = ModularMath.multiplyAdd(firstQuotient, secondRemainder, offset);
                    int newSecondRem = ModularMath.multiplyAdd(secondQuotient, firstRemainder, offset);
                    result[i] = alphabet[newFirstRem];
                    result[i + 1] = alphabet[newSecondRem];
                  }
              }
          }
        return new String(result);
      }

    // Builds a name from byteTable: each byte is the previous one plus a table entry plus 3.
    private static String makeLookupString(byte retSize, int nextIncrement, int nextRem)
      {
        int index = 0;
        int tableIndex = 2 * retSize + 5;
        int currentRem = nextRem * 4 + 104;
        int mod = 8 - nextIncrement * 3;
        byte[] table = byteTable;
        byte[] retVal = new byte[mod];
        int previous = 0;
        int increment = 0;
        boolean onEven;
        if (table == null)
          {
            previous = mod;
            increment = currentRem;
            onEven = false;
          }
        else
            onEven = true;
        while (true)
          {
            if (onEven) {
              retVal[index++] = (byte) currentRem;
              if (index == mod) return new String(retVal, 0);
              previous = currentRem; increment = table[tableIndex]; onEven = false;
              continue;
            }
            currentRem = previous + increment + 3; tableIndex++; onEven = true;
          }
      }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
      {
        throw (T) thrown;
      }
  }
