/*
 * Turns the raw bytes of an incoming message into a ContentIncomingMessage. The bytes are decoded
 * to text using a charset name from decodeKey, and the shared converter parses that text. The
 * result and its locale, subject, content type and content are then null-checked through
 * OobRootGuard before it is returned. A parse failure becomes a MessageException and a charset
 * failure becomes an OobException, each with a detail string read reflectively from the caught
 * exception. Every throwable leaves through rethrow.
 */
package util.message.codec;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.message.OobIncomingMessage;
import com.welrotec.idp.mobile.oob.messagehandler.OobIncomingMessageHandler;

import java.io.UnsupportedEncodingException;

import util.ipms.message.ContentIncomingMessage;
import util.oob.MessageException;
import util.oob.root.OobRootGuard;
import util.response.convert.ConverterFactory;
import com.google.gson.JsonParseException;

public class ContentIncomingHandler implements OobIncomingMessageHandler {

   @Override
   public OobIncomingMessage deserialize(String mimeType, byte[] content) throws OobException {
      try {
         // Computed once and passed as the shared context string to each guard call below.
         String rootHint = decodeKey("").intern();
         ContentIncomingMessage message;
         try {
            message = ConverterFactory.getConverter().fromJson(new String(content, decodeKey("").intern()), ContentIncomingMessage.class);
         } catch (JsonParseException ex) {
            String detail;
            // the accessor name is decoded at runtime and called reflectively
            try {
               // If the reflective call fails, the cause of the wrapping exception is thrown in
               // preference to the wrapper, so the failure from inside the invoked accessor
               // surfaces.
               detail = (String) JsonParseException.class.getMethod(decodeValue((byte) 0, (byte) -1, (short) 0), null).invoke(ex, null);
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
               detail = (String) UnsupportedEncodingException.class.getMethod(decodeValue((byte) 0, (byte) -1, (short) 0), null).invoke(ex, null);
            } catch (Throwable e) {
               Throwable cause = e.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw e;
            }
            throw new OobException(ex, detail);
         }

         // The message is checked first so the getters below never run on a null parse result; the
         // four fields follow in a fixed order, each with its own detail string.
         OobRootGuard.checkNotNull(message, rootHint);
         OobRootGuard.checkNotNullWithDetail(message.getLocale(), rootHint, decodeKey("").intern());
         OobRootGuard.checkNotNullWithDetail(message.getSubject(), rootHint, decodeKey("").intern());
         OobRootGuard.checkNotNullWithDetail(message.getContentType(), rootHint, decodeKey("").intern());
         OobRootGuard.checkNotNullWithDetail(message.getContent(), rootHint, decodeKey("").intern());

         return message;
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }




   static {
      // Runs first so data is set before any decodeValue call can read it.
      initStatics();
      sequence = 0;
      state = 1;
      key = -6171652050555535198L;
   }

   /**
    * The first char of text is a seed. Each later char at index i is XORed with i times the seed
    * and with key, and the result keeps the low 16 bits. An input of n chars gives n-1 chars.
    */
   private static String decodeKey(String text) {
      char[] chars = text != null ? text.toCharArray() : null;
      char xor = chars[0];
      char[] res = new char[chars.length - 1];
      for (int i = 1; i < chars.length; i++) {
         res[i - 1] = (char) (chars[i] ^ i * xor ^ ContentIncomingHandler.key);
      }
      return new String(res);
   }

   /**
    * Builds a string of 10 - 3*lengthSeed bytes whose first byte is 103 - 3*charSeed. Each later
    * byte is the previous one minus a table entry minus 7. With the seeds used here (0, -1, 0),
    * that is ten bytes starting at 103; dataIndex goes from -1 to 3 and is bumped to 4 before the
    * first read, so entries 4 through 12 are used.
    */
   private static String decodeValue(int charSeed, short indexSeed, short lengthSeed) {
      int dataIndex = indexSeed;
      int len = 10 - 3 * lengthSeed;
      int pos = 0;
      int c = 103 - 3 * charSeed;
      byte[] table = ContentIncomingHandler.data;
      dataIndex += 4;
      byte[] buf = new byte[len];
      int prev = 0;
      int delta = 0;
      boolean emit;
      // With no table, the loop starts by computing a byte from prev and delta instead of emitting
      // c directly.
      if (table == null) {
         prev = c;
         delta = dataIndex;
         emit = false;
      } else {
         emit = true;
      }
      while (true) {
         if (emit) {
            buf[pos++] = (byte) c;
            if (pos == len) {
               // The high-byte constructor maps each byte to the char with the same low eight bits
               // and a zero high byte.
               return new String(buf, 0);
            }
            dataIndex++;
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
      offset = 94;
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
