/*
 * Decodes a bit vector into a chain of rules on top of RuleSet. open() checks the mode and lets
 * the parent open the vector, then gets a Class through reflection and passes it to an access
 * guard. It then checks the vector's length against the count it requires and hands that count to
 * pickChain, which resolves the last rule and adds its size to total. count() reports total.
 * resolveSelector() maps a name to the current rule's index and runs the same guard.
 */
package util.bits;

import java.util.ArrayList;

import util.cipher2.CharPermuter;
import util.error.DecodeException;
import util.strings.AccessChecks;

/**
 * current is the single rule the constructor puts in entries2, so indexOf and pickChain both work
 * on it.
 */
class TokenChain extends RuleSet { private static final int[] BYTES = new int[] { 0x0 , 0x1 };private Rule current = new Rule(-1, 1, decryptString("").intern(), -1, BYTES);

  private ArrayList<Rule> entries2 = new ArrayList<>();

  /**
   * count() returns this, so initByteTable calls super.count() to reach the parent's count.
   */
  private int total = 0;

  public TokenChain() {
    depth = 5;
    entries2.add(current);
  }

  @Override
  protected int count() {
    return total;
  }

  public int initByteTable() {
    return baseCount() + super.count();
  }

  @Override
  public void open(BitVector nowBits, boolean restartState2) throws DecodeException {
    checkMode(1);
    try {
      super.open(nowBits, restartState2);
    } catch (DecodeException exception) {
      throw new DecodeException(1, decryptString("").intern());
    }
    // the accessor's name comes from the encrypted table
    Class<?> owner;
    try {
      byte index = data[4];
      // Calls a public no-argument method of Object, named by decryptBytes from data[4], and casts
      // its result to Class.
      owner = (Class<?>) Object.class.getMethod(decryptBytes(index, index, index), (Class<?>[]) null)
          .invoke(this, (Object[]) null);
    } catch (Throwable error) {
      // Unwraps the reflective wrapper so the method's own exception propagates.
      Throwable cause = error.getCause();
      throw rethrow(cause != null ? cause : error);
    }
    AccessChecks.guardClassLoad(false, owner, decryptString("").intern()
        + nowBits.toString());

    int req = initByteTable();
    int given = nowBits.length3()-getState();

    // With length 10 and state 2, req 8 passes, while req 10 or req 7 throws.
    if (req == nowBits.length3()
        || req != given) {
      throw new DecodeException(1, decryptString("").intern() + nowBits.length3()
        + decryptString("").intern() + req + decryptString("").intern() + given);
    }
    pickChain(req, nowBits);
  }

  private void pickChain(int len, BitVector data)
          throws DecodeException {
    // This takes the last rule, which is current while the list holds only the constructor's
    // entry.
    Slot slot = entries2.get(entries2.size() -
        1);
    slot.start = len;
    slot.resolve(data);
    // total grows on every successful open.
    total += slot.size;
  }

  private int indexOf(String nameStr) {
    if (nameStr.equalsIgnoreCase(decryptString("").intern())
        ) {
      return current.getIndex();
    }
    return -1;
  }

  public boolean resolveSelector() throws DecodeException {
    int idx = indexOf(decryptString("").intern());
    // Only indexes 0 and 1 pass, and an unmatched name gives -1 and throws.
    if (idx < 0 || idx > 1) {
      throw new DecodeException(2, decryptString("").intern());
    }
    Class<?> owner;
    try {
      byte index = data[4];
      owner = (Class<?>) Object.class.getMethod(decryptBytes(index, index, index), (Class<?>[]) null)
          .invoke(this, (Object[]) null);
    } catch (Throwable error) {
      Throwable cause = error.getCause();
      throw rethrow(cause != null ? cause : error);
    }
    AccessChecks.guardClassLoad(false, owner, decryptString("").intern() + idx);
    return idx == 1;
  }

  public boolean isComplete() throws DecodeException {
    return super.verify();
  }

  private static String decryptString(String s) {
    char[] data = s != null ? s.toCharArray() : null;
    data = CharPermuter.permute(key, data);
    // the first four chars are the per-string key
    for (int i = 4; i < data.length; i++) {
      // Each char is XORed with one of the first four key chars and with (i-4)*key truncated to a
      // char.
      data[i] = (char)((data[i] ^ data[i % 4]) ^ ((i - 4) * key));
    }
    return new String(data, 4, data.length - 4);
  }

  static void initKey() {
    key = 3808270620450615613L;
  }

  static long key;

  static {
    initTables();
    initKey();
  }

  private static byte[] data;
  private static int mode;

  // rebuilds a name from the byte table by running sums
  private static String decryptBytes(int first, byte second, byte third) {
    byte[] is = data;
    // For arguments 1,1,1, value starts at 104, the table index at 11, and the length at 6.
    int value = third + 103;
    int k = 7 * second + 4;
    int length = 8 - 2 * first;
    byte[] bytes = new byte[length];
    int j = 0;
    int previous = 0;
    int step = 0;
    boolean emit;
    if (is == null) {
      previous = value;
      step = k;
      emit = false;
    } else {
      emit = true;
    }
    for (;;) {
      if (emit) {
        bytes[j++] = (byte) value;
        if (j == length) {
          // This deprecated constructor uses each byte as a char's low eight bits.
          return new String(bytes, 0);
        }
        previous = value;
        step = is[k];
        emit = false;
        continue;
      }
      k++;
      // Each later byte is the previous one plus the table step minus 2.
      value = previous + step - 2;
      emit = true;
    }
  }

  static void initTables() {
    data = new byte[] {};
    mode = 6;
  }

  /**
   * The generic cast lets checked throwables escape undeclared, and the return type lets callers
   * write throw.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {throw (T) t;}}
