/*
 * Builds and unpacks short byte blocks: concat joins two arrays, decodeBlob hashes input and cuts
 * a few bytes out of the digest at a position the digest itself picks, and encodeBlob packs digit
 * characters two per byte behind a length header, padded to a fixed count. Error messages and the
 * digest name come from decodeString, which rebuilds text from a slice of the static charTable. No
 * other state is shared between calls.
 */
package util.cipher;

import java.io.UnsupportedEncodingException;
import util.check.SecureCodec;
import util.crypto4.RandomSource;
import util.cipher3.CipherUtil2;
import util.cipher3.ByteCodec;

public final class BlobCodec {
  private static char[] charTable = new char[] {};

  /**
   * A null argument counts as an empty array, so the result is never null and its length is the
   * sum of both lengths.
   */
  public static byte[] concat(byte[] bytes1, byte[] bytes2) {
    if (bytes1 == null) {
      bytes1 = new byte[0];
    }
    if (bytes2 == null) {
      bytes2 = new byte[0];
    }
    var joinedBytes = new byte[bytes1.length + bytes2.length];
    SecureCodec.copyBytes(bytes1, 0, joinedBytes, 0, bytes1.length);
    SecureCodec.copyBytes(bytes2, 0, joinedBytes, bytes1.length, bytes2.length);
    return joinedBytes;
  }

  public static byte[] decodeBlob(byte[] input, int byteCount) {
    // Capping byteCount at 5 means the slice ends at most at offset 15 + 5 = 20 into the digest.
    if (byteCount > 5) {
      throw new IllegalArgumentException(decodeString(true,
        "",
        new int[] {}).intern());
    }
    if (input == null) {
      input = new byte[0];
    }
    byte[] digest = null;
    byte[] truncated;
    try {
      digest = CipherUtil2.digest(decodeString(true, "", new int[] {}).intern(),
        input,
        0,
        input.length);
      // the low nibble of the last byte selects where the truncated bytes start
      var offset = digest[digest.length - 1] & 0xf;
      truncated = SecureCodec.copyRange(digest, offset, offset + byteCount);
    } finally {
      // Being in finally, this step is applied to the digest even when copyRange throws.
      SecureCodec.xorBytes(digest);
    }
    return truncated;
  }

  public static byte[] encodeBlob(byte[] digits, int minLength, int maxLength, int blockSize, boolean randomPadding, RandomSource random) {
    if (digits == null) {
      throw new IllegalArgumentException(decodeString(true,
        "",
        new int[] {}).intern());
    }
    if (digits.length > maxLength || digits.length < minLength) {
      throw new IllegalArgumentException(decodeString(false,
        "",
        new int[] {}).intern());
    }
    if (!ByteCodec.isValidBytes(digits)) {
      throw new IllegalArgumentException(decodeString(true, null, new int[] {}).intern());
    }
    // blockSize must reach index (maxLength + 1) / 2, or the padding loop writes past the array;
    // maxLength 6 needs at least 4 bytes.
    var block = new byte[blockSize];
    // first byte carries the 0x10 marker together with the digit count
    block[0] = (byte) (0x10 | (digits.length & 0xff));
    // two digits per byte after the header, high nibble first
    for (var i = 0; i < digits.length; i++) {
      if ((i & 1) == 1) {
        block[i / 2 + 1] = (byte) (block[i / 2 + 1] | (byte) (digits[i] - 48));
      } else {
        block[i / 2 + 1] = (byte) ((digits[i] - 48) << 4);
      }
    }
    // pad up to maxLength with random digits or with 0xF
    for (var length = digits.length; length < maxLength; length++) {
      // Clearing the sign bit keeps the remainder in 0 to 9.
      byte fill = randomPadding ? (byte) ((random.nextInt() & 0x7fffffff) % 10) : 15;
      if ((length & 1) == 1) {
        block[length / 2 + 1] = (byte) (block[length / 2 + 1] | fill);
      } else {
        block[length / 2 + 1] = (byte) (fill << 4);
      }
    }
    return block;
  }

  /**
   * Takes params as offset, length, shift and rotation into charTable, then applies the optional
   * steps in a fixed order: flag-driven delta, rotation, reversal, then shift.
   */
  private static String decodeString(boolean reverse, String flagText, int[] params) {
    try {
      var flags = flagText != null ? flagText.getBytes("") : null;
      var offset = params[0];
      var length = params[1];
      var shift = params[2];
      var rotation = params[3];
      var chars = new char[length];
      System.arraycopy(charTable, offset, chars, 0, length);
      if (flags != null) {
        var decoded = new char[length];
        var previous = '\0';
        for (var i = 0; i < length; i++) {
          // Each output char depends on the one decoded before it: twice the stored char, plus the
          // flag bit, minus the previous result.
          if (flags[i] == 1) {
            decoded[i] = (char) ((chars[i] << 1) + 1 - previous);
          } else {
            decoded[i] = (char) ((chars[i] << 1) - previous);
          }
          previous = decoded[i];
        }
        chars = decoded;
      }
      // Moves the first rotation chars to the end, so "abcde" with rotation 2 becomes "cdeab".
      if (rotation > 0) {
        var copy = new char[length];
        System.arraycopy(chars, 0, copy, 0, length);
        System.arraycopy(copy, 0, chars, length - rotation, rotation);
        System.arraycopy(copy, rotation, chars, 0, length - rotation);
      }
      if (reverse) {
        var reversed = new char[length];
        for (var i = 0; i < length; i++) {
          reversed[i] = chars[length - i - 1];
        }
        chars = reversed;
      }
      if (shift > 0) {
        // The shift is subtracted after reversal, so it acts on the final order.
        for (var i = 0; i < length; i++) {
          chars[i] -= params[2];
        }
      }
      return new String(chars);
    } catch (UnsupportedEncodingException e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * The cast to T is erased, so a checked exception leaves without a throws clause; the
   * RuntimeException return type only lets callers write throw sneakyThrow(e).
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
