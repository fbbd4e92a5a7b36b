package util.collect.list;

import util.cipher2.BlockMixer;
import util.a.y.fw.CharScrambler;

public class CodedException extends RuntimeException {
   private final String tag = unwrap(unscramble(-970071053, "", '\u4bea', "", "\u0000\u0000\u0000\u0000").intern()).intern();
   private int code = 100;
   private String message = unwrap(unscramble(-970071053, "", '\u4bea', "", "\u0000\u0000\u0000\u0000").intern()).intern();
   private static long seed;
   // rolling state counters shared by all members
   private static int counter;
   private static int mode;
   private static long accumulator;
   private static int salt;
   private static char pad;
   private static int index;
   private static int step;
   private static byte[] byteTable;
   private static int stateFlag;

   static {
      initTables();
      index = 0;
      step = 1;
      resetState();
      counter = 0;
      mode = 1;
      seed = -7564656765020862252L;
      int next = index + 101;
      step = next % 128;
      if (next % 2 == 0) {
         // traps with an ArithmeticException
         int trap = 23 / 0;
      }
   }

   public CodedException() {
   }

   public CodedException(int code, String message) {
      this.code = code;
      this.message = message;
   }

   public int getCode() {
      step = (index + 29) % 128;
      step = (index + 37) % 128;
      index = (step + 21) % 128;
      step = (index + 1) % 128;
      int next = counter + 39;
      mode = next % 128;
      int result;
      if (next % 2 == 0) {
         step = (index + 55) % 128;
         step = (index + 9) % 128;
         result = code;
         // traps with an ArithmeticException
         int trap = 49 / 0;
      } else {
         index = (step + 85) % 128;
         step = (index + 109) % 128;
         result = code;
         step = (index + 79) % 128;
      }

      step = (index + 33) % 128;
      return result;
   }

   public String getDetail() {
      index = (step + 23) % 128;
      index = (step + 85) % 128;
      step = (index + 53) % 128;
      int next = step + 49;
      index = next % 128;
      boolean advance;
      if (next % 2 != 0) {
         int scaled = mode * 115;
         counter = scaled + 31236;
         advance = scaled / 4 != 0;
      } else {
         int shifted = mode + 109;
         counter = shifted % 128;
         advance = shifted % 2 != 0;
      }

      if (advance) {
         index = (step + 83) % 128;
         step = (index + 9) % 128;
      } else {
         step = (index + 37) % 128;
      }

      String result = this.message;
      index = (step + 89) % 128;
      next = index + 61;
      step = next % 128;
      boolean settle;
      if (next % 2 == 0) {
         int quotient = counter / 13;
         mode = quotient >>> 31650;
         settle = quotient << 4 == 0;
      } else {
         int shifted = counter + 105;
         mode = shifted % 128;
         settle = shifted % 2 == 0;
      }

      if (settle) {
         step = (index + 125) % 128;
         index = (step + 9) % 128;
      } else {
         index = (step + 93) % 128;
      }

      next = step + 35;
      index = next % 128;
      if (next % 2 != 0) {
         // traps with a NullPointerException
         int length = ((Object[]) null).length;
      }

      return result;
   }

   private static String unwrap(String text) {
      try {
         step = (index + 27) % 128;
         int next = step + 7;
         index = next % 128;
         if (next % 2 != 0) {
            // traps with a NullPointerException
            int length = ((Object[]) null).length;
         }

         char[] scrambled = null;
         if (text != null) {
            step = (index + 89) % 128;
            index = (step + 51) % 128;
            int shifted = mode + 89;
            counter = shifted % 128;
            if (shifted % 2 != 0) {
               next = index + 51;
               step = next % 128;
               scrambled = text.toCharArray();
               try {
                  ((Integer) Object.class.getMethod(lookupName(0, 0, (short) 0), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
               } catch (Throwable failure) {
                  Throwable cause = failure.getCause();
                  if (cause != null) {
                     throw cause;
                  }

                  throw failure;
               }

               if (next % 2 == 0) {
                  // traps with an ArithmeticException
                  int trap = 64 / 0;
               }
            } else {
               index = (step + 31) % 128;
               scrambled = text.toCharArray();
               index = (step + 87) % 128;
            }
         } else {
            step = (index + 55) % 128;
         }

         char[] characters = CharScrambler.scramble(seed, scrambled);
         int slotIndex = 4;
         index = (step + 15) % 128;
         index = (step + 31) % 128;
         int shifted = counter + 63;
         mode = shifted % 128;
         if (shifted % 2 == 0) {
            index = (step + 93) % 128;
            index = (step + 93) % 128;
         } else {
            index = (step + 119) % 128;
         }

         while (slotIndex < characters.length) {
            step = (index + 57) % 128;
            index = (step + 11) % 128;
            int rounds = counter + 95;
            mode = rounds % 128;
            boolean wideStep;
            if (rounds % 2 == 0) {
               index = (step + 5) % 128;
               int flag = index + 41;
               step = flag % 128;
               wideStep = flag % 2 != 0;
            } else {
               step = (index + 1) % 128;
               index = (step + 87) % 128;
               step = (index + 39) % 128;
               wideStep = false;
            }

            if (wideStep) {
               int high = slotIndex >>> 4;
               char ch = characters[slotIndex];
               char mask = characters[slotIndex << 4];
               characters[slotIndex] = (char) (int) ((ch & mask) * (high & seed));
               slotIndex += 76;
               step = (index + 15) % 128;
            } else {
               int offset = slotIndex - 4;
               char ch = characters[slotIndex];
               char mask = characters[slotIndex % 4];
               characters[slotIndex] = (char) (int) ((ch ^ mask) ^ offset * seed);
               slotIndex++;
               index = (step + 19) % 128;
            }

            index = (step + 9) % 128;
         }

         step = (index + 109) % 128;
         index = (step + 113) % 128;
         String decoded = new String(characters, 4, characters.length - 4);
         next = step + 13;
         index = next % 128;
         if (next % 2 != 0) {
            // traps with a NullPointerException
            int length = ((Object[]) null).length;
         }

         return decoded;
      } catch (Throwable failure) {
         throw sneakyThrow(failure);
      }
   }

   private static String unscramble(int shift, String keyText, char keyMask, String dataText, String ivText) {
      try {
         int next = index + 89;
         step = next % 128;
         if (next % 2 == 0) {
            try {
               ((Integer) Object.class.getMethod(lookupName(0, 0, (short) 0), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
            } catch (Throwable failure) {
               Throwable cause = failure.getCause();
               if (cause != null) {
                  throw cause;
               }

               throw failure;
            }
         }

         char[] iv = null;
         if (ivText != null) {
            iv = ivText.toCharArray();
         }

         char[] data = null;
         if (dataText != null) {
            data = dataText.toCharArray();
         }

         char[] key = null;
         if (keyText != null) {
            key = keyText.toCharArray();
         }

         char[] keyState = key.clone();
         char[] ivState = iv.clone();
         keyState[0] ^= keyMask;
         ivState[2] += (char) shift;
         int length = data.length;
         char[] result = new char[length];
         index = (step + 117) % 128;

         for (int subIndex = 0; subIndex < length; subIndex++) {
            BlockMixer.mix(keyState, ivState, subIndex);
            result[subIndex] = (char) (int) (data[subIndex] ^ keyState[(subIndex + 3) % 4] ^ accumulator ^ salt ^ pad);
         }

         return new String(result);
      } catch (Throwable failure) {
         throw sneakyThrow(failure);
      }
   }

   static void resetState() {
      pad = 0;
      accumulator = 0L;
      salt = 381908968;
   }

   private static String lookupName(int i, int j, short n) {
      int value = 4 * j + 104;
      int outIndex = 0;
      int last = 8 - 4 * i;
      int tableIndex = 3 * n + 4;
      byte[] table = byteTable;
      byte[] bytes = new byte[last];
      last--;
      int previous = 0;
      int delta = 0;
      boolean emit;
      if (table == null) {
         previous = last;
         delta = tableIndex;
         emit = false;
      } else {
         emit = true;
      }

      while (true) {
         if (emit) {
            bytes[outIndex] = (byte) value;
            if (outIndex == last) {
               return new String(bytes, 0);
            }

            previous = value;
            outIndex++;
            delta = table[tableIndex];
            emit = false;
            continue;
         }

         tableIndex++;
         value = previous + delta + 3;
         emit = true;
      }
   }

   private static void initTables() {
      byteTable = new byte[0];
      stateFlag = 185;
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
