/*
 * Runs one native OTP computation through a NativeBuffer3: computeOtp allocates the buffer, writes
 * each argument in parameter order, reads an int result and hands the buffer's pointer back
 * through the session reference. The static initializer and computeOtp both update the shared
 * flowCounter.
 */
package util.crypto.ffi;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;

import util.nativemem.NativeBuffer3;

public class TokenGenerator {
   public static TokenGenerator instance = new TokenGenerator();
   // Flow state; flowSeed stays 1, so the null and division traps below are never hit.
   private static int flowCounter = 0;
   private static int flowSeed = 1;

   private TokenGenerator() {
   }

   static {
      // flowSeed + 19 is 20, so flowCounter starts at 20.
      int next = flowSeed + 19;
      flowCounter = next % 128;
      if (next % 2 != 0) {
         ((TokenGenerator) null).hashCode();
      }
   }

   public int computeOtp(Pointer handle, Pointer token, byte[] challenge, int challengeLength, byte[] seed, int seedLength,
           byte[] extraData, int digits, byte optionByte, byte[] output, int timestamp, byte formatByte, byte mode, PointerByReference session) {
      int totalLong;
      try {
         NativeBuffer3 nativeBuffer;
         (nativeBuffer = new NativeBuffer3()).allocateBuffers();
         // The handle is attached first, and the writes after it follow the parameter list one for
         // one.
         nativeBuffer.attach(handle);
         nativeBuffer.storePointer(token);
         nativeBuffer.writeBytes2(challenge);
         nativeBuffer.storeInt2(challengeLength);
         nativeBuffer.write(seed);
         nativeBuffer.writeInt(seedLength);
         nativeBuffer.writeBytes(extraData);
         nativeBuffer.storeInt(digits);
         nativeBuffer.writeByte(optionByte);
         nativeBuffer.writeBytes3(output);
         nativeBuffer.putInt(timestamp);
         nativeBuffer.setSourceByte(formatByte);
         nativeBuffer.setBufferByte(mode);
         totalLong = nativeBuffer.readInt();
         // The session reference is set only after the int result is read, so on IOException it is
         // left unchanged.
         session.setValue(nativeBuffer.getPointer());
         flowCounter = (flowSeed + 33) % 128;
      } catch (IOException e) {
         // -100 reports an I/O failure
         totalLong = -100;
      }

      int next = flowSeed + 97;
      flowCounter = next % 128;
      if (next % 2 != 0) {
         int unused = 92 / 0;
      }
      return totalLong;
   }
}
