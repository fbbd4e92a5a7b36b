/*
 * Splits a fixed 10-byte record into fields and exposes each one through a getter: a version byte,
 * a three-byte tag, a flags byte, a byte holding two 4-bit values, and a four-byte checksum. The
 * constructor does all the splitting once, and the getters only read fields. Each getter also
 * advances the static counters stateA and stateB, which every instance and call shares. Input that
 * is rejected is reported as an MspException with code -1.
 */
package util.keys;

import com.welrotec.idp.mobile.msp.exception.MspException;

import util.check.SecureCodec;

public class KeyRecord {
  // mixed into every character by decode()
  private static long key =  2784424941475810805L;
  // counters advanced on each call; their parity selects the branch taken
  private static int stateA = 0;
  private static int stateB = 1;

  private byte version;
  private byte[] tag;
  private byte flags;
  private byte packed;
  private byte[] checksum;

  /**
   * Null data is checked first, and any length other than exactly 10 raises MspException code -1,
   * so the fixed offsets below always stay inside the array.
   */
  public KeyRecord(byte[] data) throws MspException {
    SecureCodec.checkAllNotNull(new Object[] {data});
    if (data.length != 10) {
      throw new MspException(-1, decode("").intern());
    }
    this.version = data[0];
    // Bytes 1 to 3 are copied into a new array, so later writes to data do not reach the record.
    this.tag = new byte[] { data[1], data[2], data[3] };
    this.flags = data[4];
    this.packed = data[5];
    // Bytes 6 to 9 are copied out of data in the same way.
    this.checksum = new byte[] { data[6], data[7], data[8], data[9] };
  }

  public byte getVersion()
  {
    int i = 2 % 2;
    // Each step adds a positive constant and reduces modulo 128, so the counters, which start at 0
    // and 1, stay within 0..127; the empty if bodies leave the returned value the same on either
    // branch.
    int step = stateB + 63;
    stateA = step % 128;
    if (step % 2 != 0) {}
    byte result = version;
    int step2 = stateA + 79;
    stateB = step2 % 128;
    if (step2 % 2 == 0) {}
    return result;
  }

  public byte getFlags()
  {
    int i = 2 % 2;
    int step = stateB + 39;
    stateA = step % 128;
    if (step % 2 != 0) {}
    byte result = flags;
    int step2 = stateA + 61;
    stateB = step2 % 128;
    if (step2 % 2 == 0) {}
    return result;
  }

  public byte getHighNibble() {
    int i = 2 % 2;
    int step = stateA + 47;
    stateB = step % 128;
    if (step % 2 == 0) {}
    // Masking with 0xFF first removes sign extension; for packed 0xA7 this gives 0xA7 >> 4 = 0xA,
    // that is 10.
    byte result = (byte)((this.packed & 0xFF) >> 4 & 0xF);
    int step2 = stateA + 53;
    stateB = step2 % 128;
    if (step2 % 2 == 0) {}
    return result;
  }

  public byte getLowNibble() {
    int i = 2 % 2;
    int step = stateA + 119;
    stateB = step % 128;
    if (step % 2 == 0) {}
    // Keeps only the low four bits; for packed 0xA7 the result is 7.
    byte result = (byte)(this.packed & 0xF);
    int step2 = stateB + 101;
    stateA = step2 % 128;
    if (step2 % 2 != 0) {
      // throws NullPointerException if reached
      ((KeyRecord) null).hashCode();
    }
    return result;
  }

  public byte[] getChecksum()
  {
    int i = 2 % 2;
    int step = stateB + 9;
    stateA = step % 128;
    // This is the record's own array, not a copy, so a caller writing into it changes this record.
    byte[] checksumBytes = this.checksum;
    if (step % 2 != 0) {
      // throws ArithmeticException if reached
      int quotient = 54 / 0;
    }
    int step2 = stateB + 113;
    stateA = step2 % 128;
    if (step2 % 2 != 0) {}
    return checksumBytes;
  }

  public byte[] getTag() {
    int i = 2 % 2;
    int step = stateA + 5;
    stateB = step % 128;
    if (step % 2 == 0) {}
    // Returned without copying, like the checksum, so writes by the caller reach the stored tag.
    byte[] tagBytes = this.tag;
    int step2 = stateB + 93;
    stateA = step2 % 128;
    if (step2 % 2 != 0) {}
    return tagBytes;
  }

  // first character is the per-string key, the rest is the encoded text
  private static String decode(String ciphertext) {
    // The output is one char shorter than the input because the leading key character is not
    // written out.
    int i = 2 % 2;
    int step = stateB + 89;
    stateA = step % 128;
    if (step % 2 != 0) {}
    char[] chars = null;
    if (ciphertext != null) {
      chars = ciphertext.toCharArray();
      int step2 = stateA + 67;
      stateB = step2 % 128;
    }
    char keyChar = chars[0];
    char[] plain = new char[chars.length - 1];

    int j = 1;

    while (j < chars.length) {
      int step3 = stateB + 1;
      stateA = step3 % 128;
      if (step3 % 2 != 0) {
        plain[(j * 1)] = (char)(int)(chars[j] & j % keyChar | key);

        j += 105;
        continue;
      }
      // In this branch, character j is XORed with j times the key character and with the low 16
      // bits of key, then stored one place earlier to close the gap left by the key character.
      plain[(j - 1)] = (char)(chars[j] ^ j * keyChar ^ (char)(int)key);

      j++;
    }

    return new String(plain);
  }
}
