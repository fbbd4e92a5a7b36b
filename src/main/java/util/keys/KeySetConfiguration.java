/*
 * Holds two caller-supplied lists, secure byte arrays and signature keys, and hands out entries by
 * a 1-based slot number limited to 1..15, mapping slot n to list index n-1. A slot outside that
 * range raises MspException code -4, whose message comes from decipher, which passes int pairs
 * through BlowfishCipher with a copy of the static table. The static initializer fills bytes and
 * counter through initTables before any method runs. The counters state and stateB are shared by
 * every instance and advanced on each call.
 */
package util.keys;

import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.msp.MspConfiguration;
import com.welrotec.idp.mobile.msp.MspSignatureKey;
import com.welrotec.idp.mobile.msp.exception.MspException;

import java.util.List;

import util.cipher2.BlowfishCipher;

public class KeySetConfiguration extends MspConfiguration
{
  /**
   * Delta table read by makeString and assigned by initTables.
   */
  private static byte[] bytes;
  private static int counter;
  // counters advanced on each call; their parity selects the branch taken
  private static int state = 0;

  private static int stateB = 1;

  static
  {
    initTables();
  }

  protected List<SecureByteArray> secureByteArrays;
  protected List<MspSignatureKey> signatureKeys;
  private static int[] table = new int[0];

  /**
   * Keeps the given lists without copying them, so later changes by the caller show through;
   * neither list is checked for null or size here.
   */
  public KeySetConfiguration(List<SecureByteArray> secureByteArrays, List<MspSignatureKey> mspSignatureKeys)
  {
    this.signatureKeys = mspSignatureKeys;
    this.secureByteArrays = secureByteArrays;
  }

  public SecureByteArray getSecureByteArray(int slot) throws MspException
  {
    int i = 2 % 2;
    int step = stateB + 13;
    state = step % 128;
    if (step % 2 != 0) {
      // throws NullPointerException if reached
      int length = ((Object[]) null).length;
    }
    // Slot 1 reads index 0 and slot 15 reads index 14, so the list needs at least slot entries, or
    // List.get throws IndexOutOfBoundsException.
    if (slot > 0 && slot <= 15) {
      SecureByteArray secBA = this.secureByteArrays.get(slot - 1);
      int step2 = stateB + 61;
      state = step2 % 128;
      if (step2 % 2 != 0) {
        int length = ((Object[]) null).length;
      }
      return secBA;
    }

    throw new MspException(-4, decipher(new int[0], 49).intern());
  }

  public MspSignatureKey getSignatureKey(int signatureKeyId) throws MspException {
    try {
      int i = 2 % 2;
      int step = stateB + 5;
      state = step % 128;
      if (step % 2 != 0) {}
      if (signatureKeyId > 0) {
        int step2 = stateB + 9;
        state = step2 % 128;
        if (step2 % 2 != 0) {}
        // Uses the same 1..15 range and slot-minus-one mapping as getSecureByteArray.
        if (signatureKeyId <= 15) {
          MspSignatureKey signatureKey = this.signatureKeys.get(signatureKeyId - 1);
          int step3 = state + 83;
          stateB = step3 % 128;
          if (step3 % 2 == 0) {
            try {
              byte zero = (byte) 0;
              ((Integer) Object.class.getMethod(makeString(zero, zero, (byte) (zero - 1)), (Class<?>[]) null)
                  .invoke(null, (Object[]) null)).intValue();
            } catch (Throwable e) {
              // Reflection wraps an exception from the invoked method in
              // InvocationTargetException, so that exception's cause is rethrown instead of the
              // wrapper when present.
              Throwable cause = e.getCause();
              if (cause != null) {
                throw cause;
              }
              throw e;
            }
          }
          return signatureKey;
        }
      }
      throw new MspException(-4, decipher(new int[0], 49).intern());
    } catch (Throwable thrown) {
      // Every throwable, checked or not, leaves through sneakyThrow, so the cause rethrown above
      // passes even though only MspException is declared.
      throw sneakyThrow(thrown);
    }
  }

  private static String decipher(int[] X, int sz)
  {
    int i = 2 % 2;
    int step = state + 93;
    stateB = step % 128;
    int[] x = X;
    int j = sz;
    char[] tea;
    char[] o;
    int[] iTable;
    int ptr;
    if (step % 2 == 0) {
      tea = new char[3];
      o = new char[x.length % 0];
      // Cloning means cryptBlock works on a copy, and whatever it does to its argument leaves the
      // shared static table as it was.
      iTable = (int[]) table.clone();
      ptr = 1;
    } else {
      tea = new char[4];
      // Each int yields two chars, so the output holds twice as many chars as the input has ints.
      o = new char[x.length << 1];
      iTable = (int[]) table.clone();
      ptr = 0;
    }
    while (ptr < x.length) {
      int step2 = stateB + 9;
      state = step2 % 128;
      if (step2 % 2 != 0) {}

      // The high and low 16 bits of two consecutive ints form one four-char block; ptr advances by
      // two ints per block, so each block is written starting at output char 2*ptr.
      tea[0] = (char)(x[ptr] >> 16);
      tea[1] = (char)x[ptr];
      tea[2] = (char)(x[(ptr + 1)] >> 16);
      tea[3] = (char)x[(ptr + 1)];

      BlowfishCipher.cryptBlock(tea, iTable, false);

      o[(ptr << 1)] = tea[0];
      o[(ptr << 1) + 1] = tea[1];
      o[(ptr << 1) + 2] = tea[2];
      o[(ptr << 1) + 3] = tea[3];

      ptr += 2;
    }
    // Only the first sz chars become the string.
    String s = new String(o, 0, j);
    int step3 = stateB + 39;
    state = step3 % 128;
    if (step3 % 2 != 0) {}
    return s;
  }

  // rebuilds a name from a start value and the deltas held in bytes
  private static String makeString(byte base, short half, short start) {
    // The first byte is 4*base + 104, and 8 - 2*half bytes are produced in all; each later byte is
    // the previous one minus the next delta plus 3, with deltas read from bytes starting at index
    // start + 5.
    int index = start;
    int value = 4 * base;
    value += 104;
    int last = 8 - 2 * half;
    index += 4;
    int pos = 0;
    byte[] deltas = bytes;
    byte[] out = new byte[last];
    last--;
    int prev = 0;
    int delta = 0;
    int emit;
    if (deltas == null) {
      prev = value;
      delta = last;
      emit = 0;
    } else {
      emit = 1;
    }
    while (true) {
      if (emit != 0) {
        index++;
        out[pos] = (byte) value;
        // The loop ends once the final slot, position last, has been written.
        if (pos++ == last) {
          return new String(out, 0);
        }
        prev = value;
        delta = deltas[index];
        emit = 0;
        continue;
      }
      value = prev + -delta + 3;
      emit = 1;
    }
  }

  private static void initTables()
  {
    bytes = new byte[0];

    counter = 239;
  }

  // rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Because T is erased, the cast does nothing at run time, and the compiler accepts a checked
    // throwable here; the RuntimeException return type lets callers write throw sneakyThrow(t) so
    // the compiler sees that path end.
    throw (T) thrown;
  }
}
