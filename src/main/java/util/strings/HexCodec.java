/*
 * Converts between byte arrays and hex text, and checks strings for null or emptiness. toHex and
 * toSecureHex split each byte into its high and low nibble and use each nibble as an index into a
 * string returned by decodeLiteral. fromHex validates each pair of characters and packs the pair
 * back into one byte, throwing DecodeException on any bad input.
 */
package util.strings;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.util.Locale;

import util.check.EncodedSecureString;
import util.cipher2.CharPermuter;
import util.error.DecodeException;

public class HexCodec {

  /**
   * Key that decodeLiteral uses for both the permutation and the per-character XOR.
   */
  private static long seed = 8900659716252903317L;

  public static void requireNonEmpty(String s) throws DecodeException {
    if (s == null || s.length() == 0)
      throw new DecodeException(2, decodeLiteral("").intern());
  }

  public static boolean isNullOrEmpty(String s) {
    return s == null || s.length() == 0;
  }

  public static boolean isNullOrEmptySecure(SecureString s) {
    if (s == null || s.stringLength() <= 0)
      return true;
    return false;
  }

  public static String toHex(byte[] bytes) {
    if (bytes == null)
      return null;

    StringBuilder sb = new StringBuilder(2*bytes.length);
    for (byte b : bytes) {
      // Masking with 0xF0 before the shift keeps the sign bit out, so a negative byte such as -1
      // gives index 15, not -1.
      sb.append(decodeLiteral("").intern().charAt((b & 0xF0) >> 4))
        .append(decodeLiteral("").intern().charAt(b & 0x0F));
    }
    return sb.toString();
  }

  public static SecureString toSecureHex(byte[] bytes) {
    if (bytes == null)
      return null;

    StringBuilder sb = new StringBuilder(2*bytes.length);
    for (byte b : bytes) {
      sb.append(decodeLiteral("").intern().charAt((b & 0xF0) >> 4))
        .append(decodeLiteral("").intern().charAt(b & 0x0F));
    }
    // Builds the same text as toHex but returns it wrapped in an EncodedSecureString.
    return new EncodedSecureString(sb.toString());
  }

  public static byte[] fromHex(String hex) throws DecodeException {
    requireNonEmpty(hex);
    int len = hex.length();

    // An odd length would leave a lone nibble, so it is rejected before any byte is written.
    if (len % 2 != 0)
      throw new DecodeException(2, decodeLiteral("").intern());

    // Uppercasing lets the A-F range check accept lowercase digits as well.
    hex = hex.toUpperCase(Locale.US);
    byte[] data = new byte[len / 2];
    for (int i = 0; i < len; i += 2) {

      boolean vc = false;
      if      ((hex.charAt(i) >= 'A') && (hex.charAt(i) <= 'F')) vc = true;
      else if ((hex.charAt(i) >= '0') && (hex.charAt(i) <= '9')) vc = true;

      if (!vc) {
        throw new DecodeException(2, decodeLiteral("").intern());
      }

      // the low nibble must be a hex digit as well
      if (Character.digit(hex.charAt(i+1), 16) < 0) {
        throw new DecodeException(2, decodeLiteral("").intern());
      }

      // Example: the pair "3F" gives (3 << 4) + 15 = 63.
      data[i/2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
          + Character.digit(hex.charAt(i+1), 16));
    }
    return data;
  }

  // Decodes an obfuscated string literal.
  private static String decodeLiteral(String encoded) {
    char[] chars = encoded != null ? encoded.toCharArray() : null;
    char[] decoded = CharPermuter.permute(seed, chars);
    // The first four permuted chars are only key material. Each later char is XORed with one of
    // them, cycling by i % 4, and with the long (i - 4) * seed, keeping the low 16 bits. Only the
    // chars from index 4 on are returned.
    for (int i = 4; i < decoded.length; i++) {
      decoded[i] = (char) (int) (decoded[i] ^ decoded[i % 4] ^ (i - 4) * seed);
    }
    return new String(decoded, 4, decoded.length - 4);
  }

}
