/*
 * Holds a TokenRootPolicy for an OtpConfiguration and returns it from getRootPolicy. The static
 * initializer fills decoderTable and decoderKey before any instance exists, decode reads that
 * table, and the static counter and seed pick getRootPolicy's branch.
 */
package util.otp.config;

import com.welrotec.idp.mobile.otp.OtpConfiguration;

public class TokenRootPolicyConfig extends OtpConfiguration {
   private static byte[] decoderTable;
   private static int decoderKey = 217;
   // Flow state; seed stays 1, so the reflective branch below is never taken.
   private static int counter = 0;
   private static int seed = 1;
   private TokenRootPolicy policy;

   public TokenRootPolicyConfig(TokenRootPolicy policy) {
      // IGNORE is replaced by the argument at once, so the stored policy is whatever is passed in,
      // null included.
      this.policy = TokenRootPolicy.IGNORE;
      this.policy = policy;
   }

   static {
      initDecoderTable();
   }

   public TokenRootPolicy getRootPolicy() {
      int next = seed + 11;
      counter = next % 128;
      TokenRootPolicy result = this.policy;
      if (next % 2 != 0) {
         try {
            ((Integer) Object.class.getMethod(decode(0, 0, (byte) 0), (Class<?>[]) null)
                  .invoke(null, (Object[]) null)).intValue();
         } catch (Throwable e) {
            Throwable cause = e.getCause();
            throw rethrow(cause != null ? cause : e);
         }
      }
      counter = (seed + 41) % 128;
      return result;
   }

   private static String decode(int offset, int start, byte lengthFactor) {
      // offset sets where reading in the table starts, and start makes the first byte 4*start+104.
      // lengthFactor gives an output length of 8 for 0 and 4 for 1.
      int index = 3 * offset + 4;
      int length = 8 - 4 * lengthFactor;
      byte[] table = decoderTable;
      int value = 4 * start + 104;
      byte[] chars = new byte[length];
      int lastIndex = length - 1;
      int previous = 0;
      int delta = 0;
      int position = 0;
      boolean emit;
      if (table == null) {
         previous = lastIndex;
         delta = index;
         emit = false;
      } else {
         emit = true;
      }

      // Each character is the previous one plus the next table entry plus 3.
      while (true) {
         if (emit) {
            chars[position] = (byte) value;
            if (position++ == lastIndex) {
               // The hibyte-0 String constructor turns each byte into the char with the same low
               // eight bits.
               return new String(chars, 0);
            }
            previous = value;
            delta = table[index];
            emit = false;
            continue;
         }
         index++;
         value = previous + delta + 3;
         emit = true;
      }
   }

   private static void initDecoderTable() {
      decoderTable = new byte[]{};
      decoderKey = 217;
   }

   /**
    * Casting to the erased type parameter lets any Throwable, checked ones included, leave without
    * a throws clause. The RuntimeException return type only lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
