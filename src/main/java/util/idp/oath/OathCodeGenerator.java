/*
 * Computes time-step values for time-based one-time passwords from SoftOathSettings. counterBytes
 * turns the time elapsed since startTime into an 8-byte big-endian step counter, alignToTimestep
 * gives the moment the current step ends, and validateSettings enforces SHA-256 when the card
 * context demands it. Both time methods use timestepSeconds for the step unit and treat NONE as
 * untimed, returning null or Long.MAX_VALUE.
 */
package util.idp.oath;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.otp.oath.soft.SoftOathSettings;

import java.math.BigInteger;

import util.check.SecureCodec;
import util.fingerprint.CardContext;
import util.cipher2.BlockMixer;

public final class OathCodeGenerator {
   /**
    * Mixed into every character XOR in decodeText; assigned only by the static initializer below.
    */
   private static long decodeMaskLong;
   private static int decodeMaskInt;
   private static char decodeMaskChar;
   static {
      decodeMaskChar = '\0';
      decodeMaskLong = -4812101332504927821L;
      decodeMaskInt = 0;
   }

   public static byte[] counterBytes(long époch_time, SoftOathSettings.OathTimestepType timestepType, int timestepSize, long startTime) {
      // NONE means there is no counter, so null is returned before any argument checks run.
      if (timestepType == SoftOathSettings.OathTimestepType.NONE) {
         return null;
      }
      final int delta_time = timestepSeconds(timestepType);
      // Checks apply only to timed types: a zero step size, a negative start or a start later than
      // the current time are rejected.
      if (0 == timestepSize) {
         throw new IllegalArgumentException(decodeText(1727344291, "", '\0', "", "").intern());
      } else if (startTime < 0L) {
         throw new IllegalArgumentException(decodeText(1727344291, "", '\0', "", "").intern());
      } else if (startTime > époch_time) {
         throw new IllegalArgumentException(decodeText(0, "", '\u847b', "", "").intern());
      }
      // The counter is the elapsed time divided by the step length in seconds, using BigInteger
      // division, which truncates toward zero.
      final BigInteger counter_bytes = new BigInteger(decodeText(-442379510, "", '\u231c', "", "").intern()
            + (époch_time - startTime))
         .divide(new BigInteger(decodeText(-442379510, "", '\u231c', "", "").intern()
            + timestepSize * delta_time));
      byte[] byteArray = null;
      // Leading zeros stay in front, so a shorter counter comes out as a big-endian 64-bit value.
      final byte[] tick_bytes = new byte[8];
      try {
         byteArray = counter_bytes.toByteArray();
         // right-aligns the big-endian counter in the 8-byte buffer
         System.arraycopy(byteArray, 0, tick_bytes, tick_bytes.length - byteArray.length, byteArray.length);
      } finally {
         // The intermediate array is wiped on every path, so only the padded copy in tick_bytes
         // remains.
         SecureCodec.wipe(byteArray);
      }
      return tick_bytes;
   }

   /**
    * Maps the unit to seconds per step: SECONDS 1, MINUTES 60, HOURS 3600; NONE and any other
    * value throw IllegalArgumentException.
    */
   private static int timestepSeconds(SoftOathSettings.OathTimestepType timestepType) {
      int step_value = 1;
   step:
      switch (timestepType) {
         case SECONDS:
            break step;
         case MINUTES:
            step_value *= 60;
            break step;
         case HOURS:
            step_value *= 3600;
            break step;
         case NONE:
         default:
            throw new IllegalArgumentException(decodeText(0, "", '\0', "", "").intern());
      }
      return step_value;
   }

   public static long alignToTimestep(long époch_time, SoftOathSettings.OathTimestepType timestepType
      , int timestepSize, long startTime) {
      if (timestepType == SoftOathSettings.OathTimestepType.NONE) {
         return Long.MAX_VALUE;
      }
      // The cast widens the size before multiplying, so large sizes times 3600 stay in long range;
      // a zero size makes the division below throw ArithmeticException.
      final long delta_time = (long) timestepSize * timestepSeconds(timestepType);
      // Returns the end of the step containing époch_time. Example: start 100, time 250,
      // one-minute steps give 150/60 = 2, then 2*60 + 160 = 280, the end of the 220 to 280 step.
      return ((époch_time - startTime) / delta_time) * delta_time + (startTime + delta_time);
   }

   public static void validateSettings(final CardContext cardContext,
                                       final SoftOathSettings.OathHashAlgorithm hash_algorithm)
      throws IdpException {
      // Only cards that require SHA-256 constrain the algorithm; for any other card every value
      // passes, including null.
      if (cardContext.requiresSha256()) {
         if (hash_algorithm != SoftOathSettings.OathHashAlgorithm.SHA256) {
            throw new IllegalArgumentException(decodeText(-1758259384, "", '\u9c8a', "", "").intern());
         }
      }
   }

   // Decodes an obfuscated string literal.
   private static String decodeText(int seed, String key, char mask, String data, String salt) {
      final char[] saltChars = salt != null ? salt.toCharArray() : null;
      final char[] dataChars = data != null ? data.toCharArray() : null;
      final char[] keyChars = key != null ? key.toCharArray() : null;

      final char[] state = (char[]) keyChars.clone();
      final char[] schedule = (char[]) saltChars.clone();
      state[0] ^= mask;
      schedule[2] += (char) seed;
      final int length = dataChars.length;
      final char[] result = new char[length];
      int index = 0;
      // After BlockMixer.mix updates state and schedule for the index, each character is XORed
      // with one of the four state entries, chosen cyclically, and then with the three mask
      // fields.
      while (index < length) {
         BlockMixer.mix(state, schedule, index);
         result[index] = (char) (int) (dataChars[index] ^ state[(index + 3) % 4]
            ^ decodeMaskLong ^ decodeMaskInt ^ decodeMaskChar);
         index++;
      }
      return new String(result);
   }
}
