/*
 * Turns the raw bytes of an incoming message into an MspIncomingMessage. The bytes are decoded to
 * text with a charset name from decodeString, and the shared converter parses that text. The
 * message and its locale, subject, MSP frame and meta are then null-checked through OobRootGuard.
 * Parse and charset failures are wrapped in MessageException and OobException with a detail string
 * read reflectively via a name built by decodeName. Any throwable leaves through rethrow.
 */
package util.message.codec;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.message.OobIncomingMessage;
import com.welrotec.idp.mobile.oob.messagehandler.OobIncomingMessageHandler;

import java.io.UnsupportedEncodingException;

import util.ipms.message.MspIncomingMessage;
import util.oob.MessageException;
import util.oob.root.OobRootGuard;
import util.response.convert.ConverterFactory;
import com.google.gson.JsonParseException;
import util.cipher2.BlowfishCipher;

public class MspIncomingHandler implements OobIncomingMessageHandler {

   @Override
   public OobIncomingMessage deserialize(String mimeType, byte[] content) throws OobException {
      try {
         // The second argument of decodeString is how many decrypted chars to keep, so each call
         // trims its output to its own length.
         String rootHint = decodeString(new int[] {}, 32).intern();
         MspIncomingMessage message;
         try {
            message = ConverterFactory.getConverter().fromJson(new String(content, decodeString(new int[] {}, 5).intern()), MspIncomingMessage.class);
         } catch (JsonParseException ex) {
            String detail;
            // the accessor name is decoded at runtime and called reflectively
            try {
               // If invoking the accessor fails, the underlying cause is thrown in place of the
               // reflection wrapper when one exists.
               detail = (String) JsonParseException.class.getMethod(decodeName((short) 0, (byte) 0, (byte) 0), null).invoke(ex, null);
            } catch (Throwable e) {
               Throwable cause = e.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw e;
            }
            throw new MessageException(ex, detail);
         } catch (UnsupportedEncodingException ex) {
            String detail;
            try {
               detail = (String) UnsupportedEncodingException.class.getMethod(decodeName((short) 0, (byte) 0, (byte) 0), null).invoke(ex, null);
            } catch (Throwable e) {
               Throwable cause = e.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw e;
            }
            throw new OobException(ex, detail);
         }

         // The whole message is checked before its getters are called; the fields follow in a
         // fixed order, each with a distinct detail string.
         OobRootGuard.checkNotNull(message, rootHint);
         OobRootGuard.checkNotNullWithDetail(message.getLocale(), rootHint, decodeString(new int[] {}, 6).intern());
         OobRootGuard.checkNotNullWithDetail(message.getSubject(), rootHint, decodeString(new int[] {}, 7).intern());
         OobRootGuard.checkNotNullWithDetail(message.getMspFrame(), rootHint, decodeString(new int[] {}, 8).intern());
         OobRootGuard.checkNotNullWithDetail(message.getMeta(), rootHint, decodeString(new int[] {}, 4).intern());

         return message;
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }




   static {
      initStatics();
      sequence = 0;
      state = 1;
      keyTable = new int[] {
      };
   }

   /**
    * Each pair of ints forms one block of four 16-bit chars: the high half and then the low half
    * of each int. Each block goes to BlowfishCipher.cryptBlock with the false flag. The input
    * length must be even, because input[i + 1] is read. The output holds twice as many chars as
    * there are ints; for example, four ints give eight chars, and outLength 5 keeps the first
    * five. outLength must not exceed the output size.
    */
   private static String decodeString(int[] input, int outLength) {
      int i = 0;
      char[] buf = new char[4];
      char[] output = new char[input.length << 1];
      // A fresh copy per call keeps keyTable untouched by whatever cryptBlock does with its key
      // array.
      int[] key = keyTable.clone();
      while (i < input.length) {
         buf[0] = (char) (input[i] >> 16);
         buf[1] = (char) input[i];
         buf[2] = (char) (input[i + 1] >> 16);
         buf[3] = (char) input[i + 1];
         BlowfishCipher.cryptBlock(buf, key, false);
         output[i << 1] = buf[0];
         output[(i << 1) + 1] = buf[1];
         output[(i << 1) + 2] = buf[2];
         output[(i << 1) + 3] = buf[3];
         i += 2;
      }
      return new String(output, 0, outLength);
   }

   /**
    * Builds 10 - 3*lengthSeed bytes starting from 103 - 3*charSeed. Each later byte is the
    * previous byte plus a table entry minus 7. With all seeds 0, that is ten bytes starting at
    * 103, reading entries 4 through 12.
    */
   private static String decodeName(short indexSeed, byte charSeed, byte lengthSeed) {
      int c = 103 - 3 * charSeed;
      int len = 10 - 3 * lengthSeed;
      int pos = 0;
      byte[] table = MspIncomingHandler.data;
      int dataIndex = 4 - 2 * indexSeed;
      byte[] buf = new byte[len];
      // Turns len into the last index, so the pos == len test fires right after the final byte is
      // stored.
      len--;
      int prev = 0;
      int delta = 0;
      boolean emit;
      // With no table, the first step computes a byte from prev and delta instead of emitting c.
      if (table == null) {
         prev = len;
         delta = c;
         emit = false;
      } else {
         emit = true;
      }
      while (true) {
         if (emit) {
            buf[pos] = (byte) c;
            if (pos == len) {
               // Each byte becomes a char with a zero high byte.
               return new String(buf, 0);
            }
            prev = c;
            pos++;
            delta = table[dataIndex];
            emit = false;
            continue;
         }
         c = prev + delta - 7;
         dataIndex++;
         emit = true;
      }
   }

   private static void initStatics() {
      data = new byte[] {
      };
      offset = 62;
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static int sequence;
   private static int state;
   private static int[] keyTable;
   private static byte[] data;
   private static int offset;

}
