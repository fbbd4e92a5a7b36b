/*
 * Switches an AuthSession between unlocked and locked. installDefaults initializes
 * ByteCodec.SecurityRegistry and unlocks the session with a string built by decode, while
 * clearDefaults initializes the registry and then locks the session. All three methods rewrite the
 * static flowState and flowCounter, so the values one call leaves behind choose the branches of
 * the next.
 */
package util.otp.config;

import java.io.IOException;

import util.idp.session.AuthSession;
import util.net.proto.ByteCodec;

public final class DefaultsInstaller {
   private static int decoderShift = 81;
   // Flow state shared by the methods below; its parity picks their branches.
   private static int flowState = 0;
   private static int flowCounter = 1;

   public static void installDefaults() throws IOException {
      int next = flowState + 25;
      flowCounter = next % 128;
      // With flowState at its initial 0, next is 25, which is odd, so the else branch with
      // rotation 3 and offset 158 runs.
      if (next % 2 == 0) {
         ByteCodec.SecurityRegistry.initialize();
         AuthSession.unlock(decode(4, 30600, 5, "", false).intern());
      } else {
         ByteCodec.SecurityRegistry.initialize();
         AuthSession.unlock(decode(3, 158, 5, "", false).intern());
      }
   }

   public static void clearDefaults() {
      flowState = (flowCounter + 75) % 128;

      try {
         ByteCodec.SecurityRegistry.initialize();
         flowCounter = (flowState + 19) % 128;
      } catch (Throwable e) {
         // the session is locked even when initialization fails
      }

      AuthSession.lock();
      int next = flowCounter + 115;
      flowState = next % 128;
      if (next % 2 != 0) {
         ((DefaultsInstaller) null).hashCode();
      }
   }

   private static String decode(int rotation, int offset, int length, String input, boolean reverse) {
      char[] source = input != null ? input.toCharArray() : null;
      char[] chars = new char[length];

      // Each output char is the input char plus offset minus decoderShift (81).
      for (int i = 0; i < length; i++) {
         chars[i] = (char) (offset + source[i]);
         chars[i] -= decoderShift;
         flowCounter = (flowState + 97) % 128;
      }

      if (rotation > 0) {
         flowState = (flowCounter + 17) % 128;
         char[] copy = new char[length];
         System.arraycopy(chars, 0, copy, 0, length);
         // Rotates left by rotation: with length 5 and rotation 3, abcde becomes deabc. rotation
         // must not exceed length, or arraycopy throws.
         System.arraycopy(copy, 0, chars, length - rotation, rotation);
         System.arraycopy(copy, rotation, chars, 0, length - rotation);
      }

      if (reverse) {
         flowState = (flowCounter + 45) % 128;
         char[] reversed = new char[length];
         for (int i = 0; i < length; i++) {
            reversed[i] = chars[length - i - 1];
         }
         chars = reversed;
      }

      String result = new String(chars);
      int next = flowState + 121;
      flowCounter = next % 128;
      if (next % 2 == 0) {
         int unused = 8 / 0;
      }
      return result;
   }
}
