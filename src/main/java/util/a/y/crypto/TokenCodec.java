/*
 * Converts between hex text and bytes, and checks that a token string holds at most two integer
 * pieces. decodeBytes checks the hex digits and then hands off to HexCodec; toSecureString hands
 * the reverse to HexCodec. isValid splits the text with splitTokens, parses each piece, turns
 * failures into DecodeException code 2 and rethrows everything unchecked through sneakyThrow.
 * Message texts are restored by decrypt from the static key.
 */
package util.a.y.crypto;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.util.Vector;

import util.cipher2.CharPermuter;
import util.error.DecodeException;
import util.strings.HexCodec;

class TokenCodec {

  private static long key;
  static {
    // tableSegment and seed are set here, before key is assigned.
    initTable();
    key = 3219996773854060752L;
  }

  public static byte[] decodeBytes(String text) throws DecodeException {
    if (text == null) {
      return null;
    }
    // A null text has already returned null, so only non-null text reaches this check.
    if (!isHex(text))
      throw new DecodeException(2, decrypt("").intern());

    return HexCodec.fromHex(text);
  }

  public static SecureString toSecureString(byte[] bytes) {
    if (bytes == null) {
      return null;
    }
    return HexCodec.toSecureHex(bytes);
  }

  public static boolean isValid(String text) throws DecodeException {
    try {
      HexCodec.requireNonEmpty(text);
      String[] stringArray = splitTokens(text);
      // A text with three or more pieces is rejected before any piece is parsed.
      if (stringArray.length > 2) {
        throw new DecodeException(2, decrypt("").intern());
      }
      for (int i = 0; i < stringArray.length; i++) {
        try {
          Integer.parseInt(stringArray[i]);
        } catch (NumberFormatException numberFormatException) {
          StringBuilder builder = new StringBuilder()
              .append(decrypt("").intern());
          String detail;
          try {
            Class clazz = NumberFormatException.class;
            byte b = (byte) 0;
            // the exception's text is read through a method looked up by name
            detail = (String) clazz.getMethod(tableValue(b, b, b), (Class[]) null)
                .invoke(numberFormatException, (Object[]) null);
          } catch (Throwable reflectionError) {
            // When the looked-up method itself throws, invoke wraps that error, so the cause is
            // rethrown in its place.
            Throwable cause = reflectionError.getCause();
            if (cause != null) {
              throw cause;
            }
            throw reflectionError;
          }
          throw new DecodeException(2, builder.append(detail).toString());
        }
      }
      return true;
    } catch (Throwable throwable) {
      // sneakyThrow lets checked throwables leave this method without a wrapper.
      throw sneakyThrow(throwable);
    }
  }

  private static String[] splitTokens(String text) {
    // Appending a delimiter ends the last piece, so the loop needs no separate tail case.
    String input = text + decrypt("").intern();
    Vector vector = new Vector<String>();
    int start = 0;
    try {
      int length = input.length();
      while (start < length) {
        int end = input.indexOf(decrypt("").intern(), start);
        // Two delimiters in a row give end == start, so splitting stops there and any later pieces
        // are dropped.
        if (end <= start) {
          break;
        }
        vector.addElement(input.substring(start, end));
        start = end + 1;
      }
    } catch (Exception exception) {
      // splitting stops here; the tokens found so far are returned
    }
    String[] stringArray = new String[vector.size()];
    vector.copyInto((Object[]) stringArray);
    return stringArray;
  }

  private static boolean isHex(String s) {
    char[] ca = s.toCharArray();
    for (int i = 0; i < ca.length; i++) {
      // Character.digit returns -1 for any char that is not a hex digit, and an empty string
      // passes.
      if (Character.digit(ca[i], 16) == -1) {
        return false;
      }
    }
    return true;
  }

  // Restores an embedded string; its first four chars are the per-string xor key.
  private static String decrypt(String cipher) {
    char[] original = cipher != null ? cipher.toCharArray() : null;
    char[] permuted = CharPermuter.permute(key, original);

    for (int i = 4; i < permuted.length; i++) {
      // For example, at i = 5 the char is xored with permuted[1] and with key times 1, cut to its
      // low 16 bits.
      permuted[i] = (char) (permuted[i] ^ permuted[i % 4] ^ (i - 4) * key);
    }
    String string = new String(permuted, 4, permuted.length - 4);
    return string;
  }

  // Builds a short name from the byte table, each char derived from the previous one.
  private static String tableValue(short sizeFactor, int offset, short startValue) {
    int index = -1;
    int position = 2 * offset + 4;
    byte[] table = tableSegment;
    int value = 103 - 2 * startValue;
    // A sizeFactor of 0 gives 10 chars, and with offset and startValue also 0, reading starts at
    // position 4 with a first value of 103.
    int size = 10 - 4 * sizeFactor;
    byte[] result = new byte[size];
    int last = size - 1;
    int previous = 0;
    int step = 0;
    boolean emit;
    if (table == null) {
      previous = position;
      step = value;
      emit = false;
    } else {
      emit = true;
    }
    while (true) {
      if (emit) {
        index++;
        result[index] = (byte) value;
        if (index == last) {
          return new String(result, 0);
        }
        previous = value;
        step = table[position];
        emit = false;
        continue;
      }
      position++;
      // Each next value is the previous one minus the table byte minus 7, and the position moves
      // on by one for each char.
      value = previous + -step - 7;
      emit = true;
    }
  }

  private static byte[] tableSegment;

  private static int seed;

  private static void initTable() {
    tableSegment = new byte[]{};
    seed = 138;
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast to T throws the original throwable as it is, and the RuntimeException
    // return type lets callers write throw.
    throw (T) thrown;
  }
}
