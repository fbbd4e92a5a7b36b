/*
 * Keeps four SecureString secrets, an attempt count, a device id and a username, and stores string
 * entries through putParam under keys produced by decodeText. Most accessors first advance the
 * static counters opCounter2 and stateIndex by adding a fixed constant modulo 128. The parity of
 * the new value decides whether the call completes or throws, so the outcome of a call depends on
 * earlier calls in the process. decodeText builds each string by stepping a state array through
 * BlockMixer.mix once per character, and some branches call a method on Object whose name
 * decodeKey builds from keyBytes. Caught throwables leave unchanged through rethrow, and
 * wipeSecrets wipes each secret that is not null.
 */
package util.a.y.crypto;

import java.lang.reflect.Method;

import com.welrotec.idp.mobile.core.util.SecureString;

import util.cipher2.BlockMixer;

class SecureCredentialStore extends ConfigStore implements CredentialSource {

  /**
   * The secrets start null except defaultSecret, which starts from SecretStore.emptySecret(); the
   * setters accept null, which is why wipeSecrets checks each one.
   */
  private SecureString primarySecret = null;
  private SecureString secondarySecret = null;
  /**
   * attempts starts at 10, and setAttempts stores any int without a range check.
   */
  private int attempts = 10;
  private SecureString tertiarySecret = null;
  private SecureString defaultSecret = SecretStore.emptySecret();
  /**
   * seed, offset and mask are XORed into every char that decodeText produces; the static block
   * sets them.
   */
  private static char seed;
  private static int offset;
  private static long mask;
  /**
   * opCounter2 and stateIndex are static, so all instances and threads share one pair; every
   * update stores a non-negative sum modulo 128, keeping both in 0..127.
   */
  private static int opCounter2  = 1;
  private static int stateIndex = 0;
  private static byte[] keyBytes;
  private static int keyLength;

  static {
    // initKeyBytes runs before the counters are reset, so keyBytes exists before any static method
    // can read it.
    initKeyBytes();
    stateIndex = 0;
    opCounter2  = 1;
    seed = '\0';
    mask = -4106607709274381124L;
    offset = 0;
  }

  /**
   * deviceId and username are written by their setters and not read by any method here.
   */
  private String deviceId = null;
  private SecureString username = null;

  public SecureCredentialStore() {}

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public void setUsername(SecureString username) {
    this.username = username;
  }

  // The parity of the two counters picks the branch; some branches throw on purpose.
  @Override
  public String getName2() {
    // The sum equals current + 29, since (a & b) + (a | b) is a + b; with the starting opCounter2
    // of 1 it gives 30, which is even, so the else branch decodes with adjust 0.
    int current = opCounter2;
    int next = (current & 0x1d) + (current | 0x1d);
    stateIndex = next % 128;
    String originalClassName;
    if (next % 2 != 0) {
      originalClassName = decodeText(1, "", '\0',
              "",
              "").intern();
    }
    else {
      originalClassName = decodeText(0, "", '\0',
              "",
              "").intern();
    }
    // -negated is 29 and the carry is negated twice, so result is opCounter2 + 29; an odd value
    // makes the division by zero throw ArithmeticException before the name is returned.
    int after = opCounter2;
    int negated = -29;
    int exclusive = after ^ -negated;
    int carry = -((after & -negated) << 1);
    int result = (exclusive & -carry) + (exclusive | -carry);
    stateIndex = result % 128;
    if (result % 2 != 0) {
      int trap = 71 / 0;
    }
    return originalClassName;
  }

  public SecureString getPrimarySecret2() {
    try {
      // Both steps add constants: opCounter2 becomes (stateIndex + 113) % 128, then stateIndex
      // becomes (opCounter2 + 67) % 128; an odd result runs the reflective block, whose failures
      // propagate.
      int current = stateIndex;
      int negated = -113;
      int next = ((current | -negated) << 1) - (current ^ -negated);
      opCounter2 = next % 128;
      SecureString secret = primarySecret;
      int after = opCounter2;
      int low = after & 0x43;
      int high = after | 0x43;
      int result = (low & high) + (low | high);
      stateIndex = result % 128;
      if (result % 2 != 0) {
        // Looks up a public no-argument method of Object by the name decodeKey builds and invokes
        // it statically; an InvocationTargetException wraps the invoked method's own exception, so
        // its cause is thrown in place of the wrapper.
        try {
          byte first = keyBytes[0];
          Method method = Object.class.getMethod(decodeKey(first, first, first), null);
          ((Integer) method.invoke(null, null)).intValue();
        } catch (Throwable t) {
          Throwable cause = t.getCause();
          if (cause != null) {
            throw cause;
          } else {
            throw t;
          }
        }
      }
      return secret;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void setPrimarySecret(SecureString secureString) {
    try {
      int current = stateIndex;
      // The expression reduces to current + 21; an even result runs the reflective block after the
      // field has already been assigned, so the new secret stays stored even if the call throws.
      int next = (current & 0x15) + (current ^ 0x15 | current & 0x15);
      opCounter2 = next % 128;
      primarySecret = secureString;
      if (next % 2 == 0) {
        try {
          byte first = keyBytes[0];
          Method method = Object.class.getMethod(decodeKey(first, first, first), null);
          ((Integer) method.invoke(null, null)).intValue();
        } catch (Throwable t) {
          Throwable cause = t.getCause();
          if (cause != null) {
            throw cause;
          } else {
            throw t;
          }
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public SecureString getSecondarySecret() {
    int current = stateIndex;
    // Reduces to stateIndex + 15 for opCounter2; this getter has no throwing branch.
    int next = ((current ^ 0xf | current & 0xf) << 1) - (current & ~15 | 0xf & ~current);
    opCounter2 = next % 128;
    SecureString secret = secondarySecret;
    int after = opCounter2;
    int addend = -(-83);
    // The negations and complements cancel to after + 83, because ~-x equals x - 1 and ~-1 is 0;
    // for example after = 10 gives 93.
    int result = after - ~-(~(addend & ~0) & (addend | 0xffffffff)) - 1 - ~-1 - 1;
    stateIndex = result % 128;
    return secret;
  }

  public void setSecondarySecret(SecureString secureStringSecond) {
    int current = stateIndex;
    int low = current & 0x4f;
    int combined = current ^ 0x4f | current & 0x4f;
    // low + combined equals current + 79, and the second step adds 13; both sums go to opCounter2,
    // so stateIndex is left unchanged.
    int next = ((low | combined) << 1) - (low ^ combined);
    opCounter2 = next % 128;
    secondarySecret = secureStringSecond;
    int after = stateIndex;
    int result = (after ^ 0xd) + ((after & 0xd) << 1);
    opCounter2 = result % 128;
  }

  public int getAttempts() {
    int current = stateIndex;
    // Reduces to stateIndex + 121, since subtracting ~-x and then 1 subtracts x.
    int next = ((current ^ 0x79 | current & 0x79) << 1) - ~-(current & ~121 | 0x79 & ~current) - 1;
    opCounter2 = next % 128;
    int value = attempts;
    int after = stateIndex;
    // doubled + negatedXor equals after + 25; stateIndex 0 gives 25, which is odd, so the value is
    // returned, while an even sum throws ArithmeticException.
    int doubled = (after | 0x19) << 1;
    int negatedXor = -(after ^ 0x19);
    int result = (doubled ^ negatedXor) + ((doubled & negatedXor) << 1);
    opCounter2 = result % 128;
    if (result % 2 == 0) {
      int trap = 83 / 0;
    }
    return value;
  }

  public void setAttempts(int attemptsFirst) {
    int current = stateIndex;
    int negated = -55;
    int positive = -negated;
    // Reduces to current + 55 (the XOR plus twice the AND); an even sum throws after attempts has
    // been stored, so the new value persists even when the call fails.
    int next = (~(current & positive) & (current | positive)) - ~-(-((current & positive) << 1)) - 1;
    opCounter2 = next % 128;
    attempts = attemptsFirst;
    if (next % 2 == 0) {
      int trap = 24 / 0;
    }
  }

  public SecureString getTertiarySecret2() {
    try {
      // This getter reads opCounter2 and writes stateIndex first (current + 9), the reverse of the
      // primary-secret order; the second step adds 107.
      int current = opCounter2;
      int exclusive = ~(current & 9) & (current | 9);
      int carry = (current & 9) << 1;
      int next = (exclusive & carry) + (exclusive | carry);
      stateIndex = next % 128;
      SecureString secret = tertiarySecret;
      int after = stateIndex;
      int negated = -107;
      int result = (after ^ -negated) + ((after & -negated) << 1);
      opCounter2 = result % 128;
      if (result % 2 == 0) {
        try {
          byte first = keyBytes[0];
          Method method = Object.class.getMethod(decodeKey(first, first, first), null);
          ((Integer) method.invoke(null, null)).intValue();
        } catch (Throwable t) {
          Throwable cause = t.getCause();
          if (cause != null) {
            throw cause;
          } else {
            throw t;
          }
        }
      }
      return secret;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }


  public void setTertiarySecret(SecureString secureStringThird) {
    int current = opCounter2;
    // Reduces to (current & 5) + (current | 5), that is current + 5; the later step overwrites
    // stateIndex with opCounter2 + 83, so only that value survives.
    int next = (current & 5) - ~-(-(current | 5)) - 1;
    stateIndex = next % 128;
    tertiarySecret = secureStringThird;
    int after = opCounter2;
    int negated = -83;
    int positive = -negated;
    int exclusive = ~(after & positive) & (after | positive);
    int carry = (after & -negated) << 1;
    int result = (exclusive & carry) + (exclusive | carry);
    stateIndex = result % 128;
  }

  public SecureString getDefaultSecret() {
    try {
      int current = stateIndex;
      // addend works out to 120, and adding -1 gives stateIndex + 119; the second step rewrites
      // opCounter2 as stateIndex + 75, so stateIndex 1 gives 76, which is even and runs the
      // reflective block.
      int addend = -(0x77 & ~-1 | ~0 & ~119);
      int sum = (current ^ addend) + ((current & addend) << 1);
      int minusOne = -1;
      int next = (sum & minusOne) + (sum | minusOne);
      opCounter2 = next % 128;
      SecureString secret = defaultSecret;
      int after = stateIndex;
      int afterAddend = -~-(-75);
      int result = (after ^ afterAddend) + ((after & afterAddend) << 1) - ~-1 - 1;
      opCounter2 = result % 128;
      if (result % 2 == 0) {
        try {
          byte first = keyBytes[0];
          Method method = Object.class.getMethod(decodeKey(first, first, first), null);
          ((Integer) method.invoke(null, null)).intValue();
        } catch (Throwable t) {
          Throwable cause = t.getCause();
          if (cause != null) {
            throw cause;
          } else {
            throw t;
          }
        }
      }
      return secret;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void setDefaultSecret(SecureString secureString) {
    int current = stateIndex;
    // Both steps add to stateIndex (125, then 87) and store into opCounter2, so only the second
    // sum is kept.
    int exclusive = current & ~125 | 0x7d & ~current;
    int carry = (current & 0x7d) << 1;
    int next = (exclusive ^ carry) + ((exclusive & carry) << 1);
    opCounter2 = next % 128;
    defaultSecret = secureString;
    int after = stateIndex;
    int result = (after ^ 0x57) - ~-(-((after & 0x57) << 1)) - 1;
    opCounter2 = result % 128;
  }

  public void assignEntry2(String s) {
    int current = opCounter2;
    int negated = -87;
    int positive = -negated;
    // Reduces to current + 87, because -~y - 1 equals y; adjust 1856163404 is added to the key's
    // third char and truncated to 16 bits, so the key array differs from the one removeEntry2 uses
    // with adjust 0.
    int next = (current & -negated) - ~(current ^ positive | current & positive) - 1;
    stateIndex = next % 128;
    putParam(decodeText(1856163404, "", '\0', "",
            "").intern(), s);
    // This check runs after the entry is stored, so an odd sum throws with the entry already in
    // place.
    if (next % 2 != 0) {
      int trap = 56 / 0;
    }
  }

  public void removeEntry2(String s) {
    int current = stateIndex;
    // exclusive + carry equals current + 21, and the final step is stateIndex + 117; no branch
    // throws here.
    int exclusive = current ^ 0x15;
    int carry = (current & 0x15) << 1;
    int next = ((exclusive | carry) << 1) - (exclusive ^ carry);
    opCounter2 = next % 128;
    putParam(decodeText(0, "", '\0', "",
            "").intern(), s);
    int after = stateIndex;
    int negated = -117;
    int afterExclusive = after ^ -negated;
    int positive = -negated;
    int afterCarry = -((after & positive) << 1);
    int result = (afterExclusive & -afterCarry) + (afterExclusive | -afterCarry);
    opCounter2 = result % 128;
  }

  @Override
  public boolean isLocked() {
    int current = stateIndex;
    // The steps add 25, then 37; the method returns false unless the odd branch throws
    // NullPointerException by reading the length of a null array.
    int next = ((current ^ 0x19 | current & 0x19) << 1) - (~(current & 0x19) & (current | 0x19));
    opCounter2 = next % 128;
    int after = opCounter2;
    int exclusive = after ^ 0x25;
    int carry = -((after & 0x25) << 1);
    int result = ((exclusive | -carry) << 1) - (exclusive ^ -carry);
    stateIndex = result % 128;
    if (result % 2 != 0) {
      int trap = ((Object[]) null).length;
    }
    return false;
  }

  @Override
  public void wipeSecrets() {
    // Adds 17 to opCounter2 for stateIndex; each following block wipes its secret and then
    // advances the counters, and some parities throw right after the wipe.
    int current = opCounter2;
    int negated = -17;
    int positive = -negated;
    int doubled = (current ^ positive | current & positive) << 1;
    int difference = -(current & ~positive | positive & ~current);
    int next = (doubled & difference) + (doubled | difference);
    stateIndex = next % 128;
    if (null != primarySecret) {
      int primaryStep = stateIndex;
      int primaryLow = primaryStep & 0x55;
      int primaryOr = -(primaryStep ^ 0x55 | primaryStep & 0x55);
      int primaryResult = (primaryLow ^ -primaryOr) + ((primaryLow & -primaryOr) << 1);
      opCounter2 = primaryResult % 128;
      // The wipe happens before the parity check, so a throw here leaves primarySecret wiped but
      // the later secrets untouched.
      primarySecret.wipe();
      if (primaryResult % 2 == 0) {
        int trap = ((Object[]) null).length;
      }
    }
    if (null != secondarySecret) {
      int secondaryStep = opCounter2;
      int secondaryDoubled = (secondaryStep ^ 0x7d | secondaryStep & 0x7d) << 1;
      int secondaryExclusive = ~(secondaryStep & 0x7d) & (secondaryStep | 0x7d);
      int secondaryResult = (secondaryDoubled & -secondaryExclusive) + (secondaryDoubled | -secondaryExclusive);
      stateIndex = secondaryResult % 128;
      secondarySecret.wipe();
      if (secondaryResult % 2 != 0) {
        int trap = 71 / 0;
      }
      int laterStep = stateIndex;
      int laterDoubled = (laterStep ^ 0x37 | laterStep & 0x37) << 1;
      int laterExclusive = ~(laterStep & 0x37) & (laterStep | 0x37);
      int laterResult = ((laterDoubled | -laterExclusive) << 1) - (laterDoubled ^ -laterExclusive);
      opCounter2 = laterResult % 128;
    }

    if (null != tertiarySecret) {
      int tertiaryStep = opCounter2;
      int tertiaryNegated = -49;
      int tertiaryPositive = -tertiaryNegated;
      int tertiaryResult = ((tertiaryStep ^ tertiaryPositive | tertiaryStep & tertiaryPositive) << 1)
              - ~-(tertiaryStep & ~tertiaryPositive | tertiaryPositive & ~tertiaryStep) - 1;
      stateIndex = tertiaryResult % 128;
      tertiarySecret.wipe();
      // A plain addition of 67 to opCounter2 overwrites the stateIndex set just above.
      int tertiaryLater = opCounter2 + 67;
      stateIndex = tertiaryLater % 128;
    }
    if (null != defaultSecret) {
      int defaultStep = stateIndex;
      int defaultExclusive = ~(defaultStep & 0xb) & (defaultStep | 0xb);
      int defaultCarry = (defaultStep & 0xb) << 1;
      int defaultResult = ((defaultExclusive | defaultCarry) << 1) - (defaultExclusive ^ defaultCarry);
      opCounter2 = defaultResult % 128;
      defaultSecret.wipe();
      if (defaultResult % 2 == 0) {
        int trap = ((Object[]) null).length;
      }
    }

    // Adds 41; an even sum throws NullPointerException after all the wipes are done.
    int last = stateIndex;
    int finalStep = ((last ^ 0x29 | last & 0x29) << 1) - ~-(~(last & 0x29) & (last | 0x29)) - 1;
    opCounter2 = finalStep % 128;
    if (finalStep % 2 == 0) {
      int trap = ((Object[]) null).length;
    }
  }

  // Decodes an encoded string: the state chars are mixed with the key chars for each position.
  private static String decodeText(int adjust, String stateText, char stateMask, String encodedText, String keyText) {
    try {
      // Adds 59 to stateIndex; an even sum runs the reflective block before any decoding.
      int next = stateIndex + 59;
      opCounter2 = next % 128;
      char[] keyChars = null;
      if (next % 2 == 0) {
        try {
          byte first = keyBytes[0];
          Method method = Object.class.getMethod(decodeKey(first, first, first), null);
          ((Integer) method.invoke(null, null)).intValue();
        } catch (Throwable t) {
          Throwable cause = t.getCause();
          if (cause != null) {
            throw cause;
          } else {
            throw t;
          }
        }
      }
      if (keyText != null) {
        int step = opCounter2 + 43;
        stateIndex = step % 128;
        keyChars = keyText.toCharArray();
        if (step % 2 != 0) {
          int trap = ((Object[]) null).length;
        }
      }
      char[] encodedChars = encodedText != null ? encodedText.toCharArray() : null;
      char[] stateChars = stateText != null ? stateText.toCharArray() : null;
      // state needs at least four chars and key at least three, since state[(index + 3) % 4] and
      // key[2] are indexed.
      char[] state = (char[]) stateChars.clone();
      char[] key = (char[]) keyChars.clone();
      // stateMask changes only the first state char and adjust only the third key char; the cast
      // keeps the low 16 bits of adjust.
      state[0] ^= stateMask;
      key[2] += (char) adjust;
      int length = encodedChars.length;
      char[] decoded = new char[length];
      int index = 0;
      int loopStart = opCounter2 + 107;
      stateIndex = loopStart % 128;
      // BlockMixer.mix runs on the state and key with the position on each pass, so the state
      // changes from char to char and each output char depends on every earlier step.
      while (index < length) {
        int step = opCounter2 + 15;
        stateIndex = step % 128;
        BlockMixer.mix(state, key, index);
        // mask is a long, so the XOR is done in 64 bits and the char cast keeps the low 16 bits.
        decoded[index] = (char) (encodedChars[index] ^ state[(index + 3) % 4] ^ mask ^ offset ^ seed);
        index++;
      }
      return new String(decoded);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Builds a name byte by byte from keyBytes.
  private static String decodeKey(short keyEdge, int encLength, int keyIndex) {
    // The output has 8 - 2 * keyEdge bytes; the first is 104 - 4 * keyIndex, and each later byte
    // is the previous byte plus keyBytes[index] plus 3, with index starting at 4 * encLength + 4
    // and rising by one per byte. keyEdge 1 yields six bytes and reads five entries.
    byte[] source = keyBytes;
    int length = 8 - 2 * keyEdge;
    int value = 104 - 4 * keyIndex;
    int index = 4 * encLength;
    index += 4;
    int count = 0;
    byte[] result = new byte[length];
    int previous = 0;
    int delta = 0;
    int emit;
    // Without a key array the loop starts in the non-emitting state, so the first byte becomes 4 *
    // encLength + 4 + length + 3.
    if (source == null) {
      previous = index;
      delta = length;
      emit = 0;
    } else {
      emit = 1;
    }
    while (true) {
      if (emit != 0) {
        result[count++] = (byte) value;
        if (count == length) {
          // new String(bytes, 0) sets each char's high byte to 0, so each byte maps to one char in
          // 0..255.
          return new String(result, 0);
        }
        previous = value;
        delta = source[index];
        emit = 0;
        continue;
      }
      index++;
      value = previous + delta + 3;
      emit = 1;
    }
  }

  private static void initKeyBytes() {
    keyBytes = new byte[]{};
    keyLength = 48;
  }

  /**
   * The cast to T is erased, so nothing is checked and the throwable propagates as it is; the
   * RuntimeException return type only lets callers write throw rethrow(...) so the compiler sees
   * that path end.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
