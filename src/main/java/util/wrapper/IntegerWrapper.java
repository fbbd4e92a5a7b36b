/*
 * Wraps one IntegerElement as a Bouncy Castle ASN1Object, with getInteger and toASN1Primitive both
 * delegating to that element. The wrapObject factory maps null to null and returns an existing
 * wrapper unchanged. It wraps an IntegerElement, and for any other object it throws
 * IllegalArgumentException with a decoded message plus a class name. All calls on every instance
 * read and update the same static counters and tables, and the two string builders rely on those
 * statics being set up first.
 */
package util.wrapper;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Object;
import util.asn1.IntegerElement;
import org.bouncycastle.asn1.ASN1Primitive;
import util.cipher2.TeaCipher;

/** Wraps a single IntegerElement as an encodable object. */
public class IntegerWrapper extends ASN1Object
  {
    private IntegerElement element;
    private static char keyA, keyB, keyC, keyD;
    // counterA stays even and counterB odd; their parity selects the branches taken below
    private static int counterA, counterB;
    private static byte[] byteTable;
    private static int seedValue;
    /**
     * Sets the four key characters before any call, because decryptName reads them to decode every
     * exception message.
     */
    static
      {
        initTables();
        counterA = 0;
        counterB = 1;
        keyD = '\u19ca';
        keyB = '\ud77e';
        keyA = '\u6c03';
        keyC = '\uae09';
      }

    /** Factory method for the given object.
        @param obj the object.
        @return the wrapper, or null for null.
        @exception IllegalArgumentException for objects of any other type. */
    public static IntegerWrapper wrapObject(Object obj)
      {
        // With counterA even, step is odd, so this branch is skipped and counterB becomes odd; for
        // example, counterA 0 gives counterB 25.
        int step = counterA + 25;
        counterB = step % 128;
        if (step % 2 == 0)
          {
            try
              {
                byte index = byteTable[4];
                ((Integer) Object.class.getMethod(makeKeyString(index, index, index), (Class<?>[]) null)
                    .invoke(null, (Object[]) null)).intValue();
              }
            catch (Throwable e)
              {
                // Reflection wraps exceptions in InvocationTargetException, so the cause is
                // rethrown when there is one; this surfaces the invoked method's own exception.
                Throwable cause = e.getCause();
                if (cause != null)
                    throw sneakyThrow(cause);
                throw sneakyThrow(e);
              }
          }

        if (obj == null)
            return null;

        // With counterB odd, check is even, so the else branch handles existing wrappers and
        // counterA stays even; for example, counterB 25 gives counterA 20.
        int check = counterB + 123;
        counterA = check % 128;
        if (check % 2 != 0)
          {
            boolean wrapped = obj instanceof IntegerWrapper;
            try
              {
                byte index = byteTable[4];
                ((Integer) Object.class.getMethod(makeKeyString(index, index, index), (Class<?>[]) null)
                    .invoke(null, (Object[]) null)).intValue();
              }
            catch (Throwable e)
              {
                Throwable cause = e.getCause();
                if (cause != null)
                    throw sneakyThrow(cause);
                throw sneakyThrow(e);
              }
            if (wrapped)
                return (IntegerWrapper) obj;
          }
        else if (obj instanceof IntegerWrapper)
            return (IntegerWrapper) obj;
            
        if (obj instanceof IntegerElement)
          {
            IntegerWrapper wrapper = new IntegerWrapper((IntegerElement) obj);
            // counterB is odd here, so next is even and the wrapper is returned with counterA kept
            // even.
            int next = counterB + 37;
            counterA = next % 128;
            if (next % 2 != 0)
              {
                int trap = 13 / 0;
              }
            return wrapper;
          }
            
        StringBuilder message = new StringBuilder().append(decryptName("").intern());
        Class<?> type;
        try
          {
            byte index = byteTable[4];
            byte nextIndex = (byte) (index + 1);
            // looks up the object's class through a method named by the decoded string
            type = (Class<?>) Object.class.getMethod(makeKeyString(index, nextIndex, nextIndex), (Class<?>[]) null)
                .invoke(obj, (Object[]) null);
          }
        catch (Throwable e)
          {
            Throwable cause = e.getCause();
            if (cause != null)
                throw sneakyThrow(cause);
            throw sneakyThrow(e);
          }
        throw new IllegalArgumentException(message.append(type.getName()).toString());
      }

    /**
     * A null element is refused here, so getInteger and toASN1Primitive can dereference element
     * without a check.
     */
    private IntegerWrapper(IntegerElement value)
      {
        if (value == null)
            throw new IllegalArgumentException(decryptName("").intern());
        this.element = value;
      }

    /** @return the wrapped integer. */
    public BigInteger getInteger()
      {
        // counterA even plus 119 keeps counterB odd, so step below is even and the reflective
        // branch is skipped.
        counterB = (counterA + 119) % 128;
        BigInteger value = this.element.getValue();
        
        int step = counterB + 105;
        counterA = step % 128;
        if (step % 2 != 0)
          {
            try
              {
                byte index = byteTable[4];
                ((Integer) Object.class.getMethod(makeKeyString(index, index, index), (Class<?>[]) null)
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
        
        return value;
      }

    @Override
    public ASN1Primitive toASN1Primitive()
      { 
        // 121 and 73 are both odd, so counterA comes out even and counterB odd; the modulo 128
        // does not change parity.
        counterA = (counterB + 121) % 128;
        IntegerElement value = element;
        counterB = (counterA + 73) % 128;
        return value.toASN1Primitive(); 
      }
    
    // Decodes the string two characters at a time; the first decoded character holds the length.
    private static String decryptName(String value)
      {
        counterB = (counterA + 115) % 128;
        char[] message = null;
        if (value != null)
          {
            counterB = (counterA + 31) % 128;
            message = value.toCharArray();
          }
        char[] result = new char[message.length];
        int i = 0;
        char[] buffer = new char[2];
        // Works on two characters per step: each pair is copied into buffer, passed with the four
        // keys to TeaCipher.mixBlock, and read back from the same buffer.
        for (; i < message.length; i += 2)
          {
            counterB = (counterA + 21) % 128;
            buffer[0] = message[i];
            buffer[1] = message[i + 1];
            TeaCipher.mixBlock(buffer, keyA, keyB, keyC, keyD);
            result[i] = buffer[0];
            result[i + 1] = buffer[1];
          }
        // The decoded first character is the text length, so the result skips index 0; for
        // example, a decoded length of 5 gives characters 1 through 5.
        char length = result[0];
        String text = new String(result, 1, length);
        int step = counterA + 9;
        counterB = step % 128;
        if (step % 2 == 0)
          {
            int trap = ((Object[]) null).length;
          }
        return text;
      }

    // Builds a name from byteTable: each byte is the previous one plus a table entry minus 2.
    private static String makeKeyString(int secondIncrement, byte nextMod, short nextRem)
      {
        // The output has 3 * secondIncrement + 8 bytes, and the first byte is 104 - nextRem. Each
        // later byte adds the next table entry minus 2, with reads starting at index 11 - 7 *
        // nextMod. For example, arguments 0, 0, 0 give 8 bytes that start with 104 and read
        // table[11] onward.
        int currentRem = 104 - nextRem;
        int mod = 3 * secondIncrement + 8;
        byte[] table = byteTable;
        int index = 0;
        int tableIndex = 10 - 7 * nextMod;
        byte[] retVal = new byte[mod];
        int previous = 0;
        int increment = 0;
        boolean onEven;
        // Without a table, the loop begins on the add step, so the first byte becomes 104 -
        // nextRem + mod - 2.
        if (table == null)
          {
            previous = currentRem;
            increment = mod;
            onEven = false;
          }
        else
            onEven = true;
        while (true)
          {
            if (onEven) {
              retVal[index++] = (byte) currentRem;
              tableIndex++;
              // The String(byte[], int) constructor with high byte 0 turns each byte into a char
              // whose upper eight bits are zero.
              if (index == mod) return new String(retVal, 0);
              previous = currentRem; increment = table[tableIndex]; onEven = false;
              continue;
            }
            currentRem = previous + increment - 2; onEven = true;
          }
      }

    private static void initTables()
      {
        byteTable = new byte[] {};
        seedValue = 74;
      }

    /**
     * The unchecked cast lets a checked Throwable escape without a throws clause, and the
     * RuntimeException return type lets callers write throw sneakyThrow(...) so the compiler sees
     * the path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
      {
        throw (T) thrown;
      }
  }
