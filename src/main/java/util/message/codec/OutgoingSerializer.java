/*
 * Serializes an outgoing message by rendering it as JSON with the shared converter and encoding
 * that JSON with a charset name from decodeText. An UnsupportedEncodingException becomes an
 * OobException carrying a detail string read reflectively through a method name built by
 * decodeMessage. Every throwable, checked or not, leaves through rethrow.
 */
package util.message.codec;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.message.OobOutgoingMessage;
import com.welrotec.idp.mobile.oob.messagehandler.OobOutgoingMessageHandler;

import java.io.UnsupportedEncodingException;

import util.cipher2.CharPermuter;
import util.response.convert.ConverterFactory;

public class OutgoingSerializer implements OobOutgoingMessageHandler {

   @Override
   public byte[] serialize(OobOutgoingMessage message) throws OobException {
      try {
         String json = ConverterFactory.getConverter().toJson(message);
         try {
            return json.getBytes(decodeText("").intern());
         } catch (UnsupportedEncodingException ex) {
            String detail;
            // the accessor name is decoded at runtime and called reflectively
            try {
               // When the reflective call fails, its cause is thrown if present, so the accessor's
               // own exception surfaces instead of the wrapper.
               detail = (String) UnsupportedEncodingException.class.getMethod(decodeMessage(0, (byte) 0, (short) 0), null).invoke(ex, null);
            } catch (Throwable e) {
               Throwable cause = e.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw e;
            }
            throw new OobException(ex, detail);
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }




   static {
      // data is set before anything can call decodeMessage.
      initStatics();
      sequence = 0;
      state = 1;
      key = -3101074783746815591L;
   }

   /**
    * The chars are first reordered by CharPermuter under key. The first four resulting chars act
    * as a header: each later char at index i is XORed with header char i % 4 and with (i - 4)
    * times key, keeping the low 16 bits. The header is then dropped, so n input chars give n - 4
    * output chars.
    */
   private static String decodeText(String text) {
      char[] chars = text != null ? text.toCharArray() : null;
      chars = CharPermuter.permute(OutgoingSerializer.key, chars);
      for (int i = 4; i < chars.length; i++) {
         chars[i] = (char) (chars[i] ^ chars[i % 4] ^ (i - 4) * OutgoingSerializer.key);
      }
      return new String(chars, 4, chars.length - 4);
   }

   /**
    * The length is 4*lengthSeed + 10 and the first byte is 103 - 3*charSeed. Each later byte is
    * the previous byte minus a table entry minus 7. With all seeds 0, that gives ten bytes
    * starting at 103.
    */
   private static String decodeMessage(int lengthSeed, byte indexSeed, short charSeed) {
      byte[] table = OutgoingSerializer.data;
      int pos = 0;
      int dataIndex = 3 - 4 * indexSeed;
      int c = 103 - 3 * charSeed;
      int len = 4 * lengthSeed;
      len += 10;
      byte[] buf = new byte[len];
      int prev = 0;
      int delta = 0;
      boolean emit;
      if (table == null) {
         prev = c;
         delta = len;
         emit = false;
      } else {
         emit = true;
      }
      while (true) {
         if (emit) {
            buf[pos++] = (byte) c;
            // dataIndex advances after every emitted byte, starting from 3, so the first table
            // read is at index 4 and the last at 12.
            dataIndex++;
            if (pos == len) {
               // Each byte maps to a char with a zero high byte.
               return new String(buf, 0);
            }
            prev = c;
            delta = table[dataIndex];
            emit = false;
            continue;
         }
         c = prev + -delta - 7;
         emit = true;
      }
   }

   private static void initStatics() {
      data = new byte[] {
      };
      offset = 14;
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static long key;
   private static int sequence;
   private static int state;
   private static byte[] data;
   private static int offset;

}
