/*
 * Builds and sends two kinds of requests through a TlsSessionManager: a secure request whose body
 * holds the payload, key data and credentials, and a plain query carrying the payload and signed
 * with its session hash. Synchronous public methods call the private executeRequest or query
 * directly. The asynchronous variants hand the work to the transport's executor and report back
 * through a callback or listener. The settings and the transport are set once in the constructor
 * and shared by every call, and executeRequest and query each check that the transport is open
 * before building anything.
 */
package util.net.client;

import java.util.List;
import util.net.client.callback.OobResultListener;
import util.net.client.callback.RegistrationCallback;
import util.crypto3.ArgCheck;
import util.crypto3.ByteUtils;
import util.licensing.LicenseClient;
import util.net.client.config.mode.Mode;
import util.cipher2.TeaCipher;
import util.net.http.Headers;
import util.net.http.Response;
import util.notify.message.RequestBuilder;
import util.a.y.transport.ClientException;
import util.a.y.transport.SessionTransmitter;

public final class MessageSender2 implements SessionTransmitter {
   /**
    * Set to 14 in the static initializer; decodeString subtracts it from every char after adding
    * its offset.
    */
   private static int charShift;
   /**
    * Supplies the service name, app id, credentials and secret placed into request bodies.
    */
   private LicenseClient settings;
   /**
    * Supplies the closed check, header filtering, the executor, the session hash and the target
    * for retried execution.
    */
   private TlsSessionManager transport;

   static {
      charShift = 14;
   }

   /**
    * Both references are stored as given, with no null check.
    */
   public MessageSender2(LicenseClient settings, TlsSessionManager transport) {
      this.settings = settings;
      this.transport = transport;
   }

   /**
    * The body layout depends on mode: SECONDARY puts keyData in the first slot, PRIMARY in the
    * second, and any other mode appends only the app id and credentials.
    */
   private Response.Content executeRequest(Mode mode, byte[] payload, byte[] keyData, List<String> attributes, Headers headers) throws ClientException {
      ArgCheck.check(
         decodeString(110, 3, "", false, 15).intern(),
         decodeString(111, 5, "", false, 26).intern()
      );
      // A null mode or an empty payload or key array is rejected before the transport is touched.
      if (mode == null || ByteUtils.isEmpty(payload) || ByteUtils.isEmpty(keyData)) {
         throw new IllegalArgumentException(
            decodeString(108, 41, "", true, 48).intern()
         );
      } else {
         // Fails before a request is built when the session is already closed.
         this.transport.throwIfClosed();
         Request request = new Request(HttpMethod.SECURE, this.settings);
         // Headers are optional and are filtered by the transport before being attached.
         if (null != headers) {
            request.setHeaders(this.transport.filterEntries(headers.getHeaders()));
         }

         RequestBuilder builder = new RequestBuilder(
            TlsSessionManager.getVersion(), HttpMethod.POST.getName(), mode.getName(), this.settings.getServiceName(), request.getTimestamp()
         );
         builder.append(this.settings.getAppId());
         // The two mode checks are independent, but at most one can match because mode equals only
         // one constant.
         if (mode.equals(Mode.SECONDARY)) {
            builder.append(keyData, (byte[])null, payload);
         }

         if (mode.equals(Mode.PRIMARY)) {
            builder.append((byte[])null, keyData, payload);
         }

         // Credentials are appended after the payload fields, so builder order matters here.
         builder.addCredentials(this.settings.decryptString(), this.settings.getSecret(), attributes);
         request.setPayload(builder.build());
         // executeWithRetry may resend internally; the cast assumes a Content result for secure
         // requests.
         return (Response.Content)RequestRunner.executeWithRetry(this.transport, request);
      }
   }

   /**
    * At most two signed sends are made, the second only when transport.verify returns true; each
    * send may retry inside RequestRunner.
    */
   private Response.Status query(byte[] payload, Headers headers) throws ClientException {
      ArgCheck.check(
         decodeString(110, 3, "", false, 15).intern(),
         decodeString(112, 12, "", false, 28).intern()
      );
      if (ByteUtils.isEmpty(payload)) {
         throw new IllegalArgumentException(
            decodeString(108, 41, "", true, 48).intern()
         );
      } else {
         this.transport.throwIfClosed();
         // The payload is validated by the transport before the plain request is created.
         this.transport.checkBytes(payload);
         Request request = new Request(HttpMethod.PLAIN, this.settings, payload);
         if (null != headers) {
            request.setHeaders(this.transport.filterEntries(headers.getHeaders()));
         }

         // The signed body must be set before the first send, since it replaces the request
         // payload.
         this.sendPayload(payload, request);
         Response.Status status = (Response.Status)RequestRunner.executeWithRetry(this.transport, request);
         // the request is signed and sent once more when the transport asks for it
         if (this.transport.verify(status, payload, headers)) {
            // A fresh builder signs again, overwriting the body set before the first send.
            this.sendPayload(payload, request);
            status = (Response.Status)RequestRunner.executeWithRetry(this.transport, request);
         }

         return status;
      }
   }

   /**
    * Nothing is sent here: a GET-labelled builder records the payload and its session-holder hash,
    * and the result becomes the request payload.
    */
   private void sendPayload(byte[] payload, Request request) throws ClientException {
      RequestBuilder builder = new RequestBuilder(
         TlsSessionManager.getVersion(),
         HttpMethod.GET.getName(),
         decodeString(91, 1, "", true, 5).intern(),
         this.settings.getServiceName(),
         request.getTimestamp()
      );
      builder.setChecksum(payload, this.transport.getSessionHolder().hash(payload));
      request.setPayload(builder.build());
   }

   public void startSession(Mode mode, byte[] payload, byte[] keyData, List<String> attributes, RegistrationCallback callback) {
      // Delegates with null headers, so no extra headers are attached.
      this.startSessionWith(mode, payload, keyData, attributes, callback, null);
   }

   public Response.Content openSession(Mode mode, byte[] payload, byte[] keyData, List<String> attributes) throws ClientException {
      // Synchronous form with no extra headers; exceptions reach the caller directly.
      return this.executeRequest(mode, payload, keyData, attributes, null);
   }

   public void sendSessionData(byte[] payload, OobResultListener listener) {
      this.sendSessionDataWith(payload, listener, null);
   }

   public Response.Status readSessionData(byte[] payload) throws ClientException {
      return this.query(payload, null);
   }

   public void startSessionWith(
      final Mode mode, final byte[] payload, final byte[] keyData, final List<String> attributes, final RegistrationCallback callback, final Headers headers
   ) {
      if (callback == null) {
         throw new IllegalArgumentException(
            decodeString(111, 10, "", true, 16).intern()
         );
      } else {
         // The task reports only through the callback; the caller's thread returns at once.
         this.transport.getExecutor().execute(new Runnable() {
            private static char key0;
            private static char key1;
            private static char key2;
            private static char key3;
            private static byte[] table;
            private static int seed;

            static {
               // Runs before the key chars are assigned, so the table exists before any decoding.
               initTables();
               key3 = '\u3d45';
               key0 = '\ud1ab';
               key2 = '\u6f83';
               key1 = '\u30c0';
            }

            public void run() {
               try {
                  try {
                     ArgCheck.check(decodeText("").intern(), decodeText("").intern());
                     Response.Content content = MessageSender2.this.executeRequest(mode, payload, keyData, attributes, headers);
                     callback.onSuccess(content);
                     return;
                  } catch (ClientException error) {
                     String message;
                     try {
                        // the message getter is looked up by its encoded name
                        message = (String)ClientException.class
                           .getMethod(decodeBytes(table[0], table[0], table[0]), null)
                           .invoke(error, null);
                     } catch (Throwable failure) {
                        // Reflective failures are unwrapped to their cause, so the underlying
                        // exception propagates to the outer catch.
                        Throwable cause = failure.getCause();
                        if (cause != null) {
                           throw cause;
                        }
                        throw failure;
                     }
                     // The original exception type is lost; onError always gets a new
                     // ClientException carrying only the message.
                     callback.onError(new ClientException(message));
                  } catch (IllegalArgumentException error) {
                     String message;
                     try {
                        message = (String)IllegalArgumentException.class
                           .getMethod(decodeBytes(table[0], table[0], table[0]), null)
                           .invoke(error, null);
                     } catch (Throwable failure) {
                        Throwable cause = failure.getCause();
                        if (cause != null) {
                           throw cause;
                        }
                        throw failure;
                     }
                     callback.onError(new ClientException(message));
                  }
               } catch (Throwable thrown) {
                  // Lets any Throwable, checked or not, leave run; rethrow never returns, and its
                  // return type only makes the throw statement compile.
                  throw rethrow(thrown);
               }
            }

            // Chars are mixed two at a time with the four key chars, so the input must have an
            // even length.
            private static String decodeText(String text) {
               char[] source = text != null ? text.toCharArray() : null;
               char[] result = new char[source.length];
               char[] pair = new char[2];

               for (int index = 0; index < source.length; index += 2) {
                  pair[0] = source[index];
                  pair[1] = source[index + 1];
                  TeaCipher.mixBlock(pair, key0, key1, key2, key3);
                  result[index] = pair[0];
                  result[index + 1] = pair[1];
               }

               // the first decoded char holds the text length
               return new String(result, 1, result[0]);
            }

            private static void initTables() {
               table = new byte[]{};
               seed = 247;
            }

            // Start value, start index and length are linear in the seeds; each later byte is the
            // previous one plus a table byte minus 7. For example seeds 0, 2 and 1 give value 103,
            // length 4, and a first table read at index 2, because the index is incremented before
            // use.
            private static String decodeBytes(int valueSeed, int lengthSeed, byte indexSeed) {
               byte[] source = table;
               int value = 103 - 2 * valueSeed;
               int index = 4 - 3 * indexSeed;
               int length = 10 - 3 * lengthSeed;
               int count = 0;
               byte[] result = new byte[length];
               // Without a table, the start value is derived from the index and length instead.
               if (source == null) {
                  value = index + length - 7;
               }

               while (true) {
                  index++;
                  result[count++] = (byte)value;
                  if (count == length) {
                     // The hibyte argument 0 maps each byte to a char between 0 and 255.
                     return new String(result, 0);
                  }

                  value = value + source[index] - 7;
               }
            }

            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
               // Because T is erased, this cast is unchecked and the compiler allows any Throwable
               // through.
               throw (T) thrown;
            }
         });
      }
   }

   public Response.Content openSessionWith(Mode mode, byte[] payload, byte[] keyData, List<String> attributes, Headers headers) throws ClientException {
      return this.executeRequest(mode, payload, keyData, attributes, headers);
   }

   public void sendSessionDataWith(final byte[] payload, OobResultListener listener, Headers headers) {
      // The listener is checked on the caller's thread before any work is queued.
      if (listener == null) {
         throw new IllegalArgumentException(
            decodeString(111, 10, "", true, 16).intern()
         );
      } else {
         // SessionDataTask receives this sender, the payload, the headers and the listener.
         this.transport.getExecutor().execute(new SessionDataTask(this, payload, headers, listener));
      }
   }

   public Response.Status readSessionDataWith(byte[] payload, Headers headers) throws ClientException {
      // Same as readSessionData, but with the caller's headers attached.
      return this.query(payload, headers);
   }

   // Restores an obfuscated string literal: shift, rotate, then optionally reverse.
   private static String decodeString(int offset, int rotation, String text, boolean reverse, int length) {
      // The text must have at least length chars, since each of the first length chars is shifted
      // by offset minus charShift.
      char[] source = text != null ? text.toCharArray() : null;
      char[] result = new char[length];

      for (int index = 0; index < length; index++) {
         result[index] = (char)(offset + source[index]);
         result[index] -= charShift;
      }

      // Rotates left by rotation places; for example length 5 and rotation 2 turn abcde into
      // cdeab.
      if (rotation > 0) {
         char[] copy = new char[length];
         System.arraycopy(result, 0, copy, 0, length);
         System.arraycopy(copy, 0, result, length - rotation, rotation);
         System.arraycopy(copy, rotation, result, 0, length - rotation);
      }

      // Reversal comes after rotation, so cdeab from the example becomes baedc.
      if (reverse) {
         char[] reversed = new char[length];

         for (int index = 0; index < length; index++) {
            reversed[index] = result[length - index - 1];
         }

         result = reversed;
      }

      return new String(result);
   }
}
