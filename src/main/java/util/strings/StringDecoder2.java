/*
 * Decodes characters by mapping each element of an encoded source, read back to front, through a
 * lookup table and subtracting an offset. The table, the offset and the kind of source are fixed
 * by initState during class initialisation. decodeChar accepts indices 0 to 31 and reads one
 * character of a decoded string; any other index raises IllegalArgumentException. Shared stepState
 * and flowState counters choose branches, so results can depend on the order of calls.
 */
package util.strings;

import java.io.UnsupportedEncodingException;

public class StringDecoder2 {
   public static final int[] strRef = new int[]{255, 255, 26, 27, 28, 29, 30, 31, 255, 255, 255, 255, 255, 255, 255, 255, 255, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 255, 255, 255, 255, 255, 255, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 255, 255, 255, 255, 255};
   private static char[] alphabet;
   private static int charOffset;
   private static boolean useChars;
   private static boolean useBytes;
   // Control-flow counters
   private static int stepState = 0;
   private static int flowState = 1;

   static {
      initState();
      // Runs after initState; from stepState 0 this gives 55, which is odd, so initialisation goes
      // on.
      flowState = (stepState + 55) % 128;
      if (flowState % 2 == 0) {
         // fails class initialisation on even counter values
         StringDecoder2 missing = null;
         missing.hashCode();
      }
   }

   public static char decodeChar(int index) {
      stepState = (flowState + 125) % 128;
      // Both bounds are checked, so negative indices and indices of 32 and up fall through to the
      // exception below.
      if (index < 32) {
         stepState = (flowState + 87) % 128;
         if (index >= 0) {
            char result = decodeString(null, null, "", 127).intern().charAt(index);
            flowState = (stepState + 69) % 128;
            return result;
         }
      }

      throw new IllegalArgumentException(decodeString(null, null, "", 127).intern() + index);
   }

   private static String decodeString(String encodedChars, int[] encodedInts, String encodedBytes, int shift) {
      byte[] bytes = null;
      if (encodedBytes != null) {
         stepState = (flowState + 1) % 128;
         try {
            bytes = encodedBytes.getBytes("ISO-8859-1");
         } catch (UnsupportedEncodingException e) {
            throw rethrow(e);
         }
         if (stepState % 2 != 0) {
            Object[] missing = null;
            int length = missing.length;
         }
      }

      char[] chars = encodedChars != null ? encodedChars.toCharArray() : null;

      // useBytes is checked first; useChars only picks between the int and char sources when
      // useBytes is false.
      if (useBytes) {
         return new String(decode(bytes, alphabet, shift, charOffset));
      }
      if (!useChars) {
         return new String(decode(encodedInts, alphabet, shift, charOffset));
      }
      return new String(decode(chars, alphabet, shift, charOffset));
   }

   private static char[] decode(byte[] source, char[] table, int shift, int offset) {
      char[] out = new char[source.length];

      for (int i = 0; i < out.length; ++i) {
         // Output is reversed: for length 3, out[0] comes from source[2]. The shift is added here
         // but subtracted in the other two overloads.
         out[i] = (char)(table[source[out.length - 1 - i] + shift] - offset);
      }

      return out;
   }

   private static char[] decode(int[] source, char[] table, int shift, int offset) {
      char[] out = new char[source.length];
      flowState = (stepState + 125) % 128;

      int i = 0;
      while (i < out.length) {
         flowState = (stepState + 79) % 128;
         // stepState does not change inside the loop, so every iteration takes the same branch.
         if (flowState % 2 == 0) {
            out[i] = (char)(table[source[(out.length >> 0) << i] >> shift] << offset);
            i += 74;
         } else {
            out[i] = (char)(table[source[out.length - 1 - i] - shift] - offset);
            i++;
         }
      }

      return out;
   }

   private static char[] decode(char[] source, char[] table, int shift, int offset) {
      flowState = (stepState + 15) % 128;
      char[] out = new char[source.length];

      for (int i = 0; i < out.length; ++i) {
         out[i] = (char)(table[source[out.length - 1 - i] - shift] - offset);
      }

      return out;
   }

   static void initState() {
      charOffset = 156;
      alphabet = new char[]{};
      useBytes = true;
      useChars = true;
   }

   // Rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
