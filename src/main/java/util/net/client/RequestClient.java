/*
 * Builds signed requests from a byte message and sends them through the session handler, which
 * also signs, filters headers, runs the retry loop and supplies the executor. There are two flows.
 * One creates a SEND request with a POST-named payload and returns Response.Messages. The other
 * creates an UPDATE request with a GET-named payload plus a list of strings and returns
 * Response.Status. Each flow runs once, then a second time only if handler.verify returns true for
 * the first response. Synchronous methods call the flows directly, and the background variants
 * submit a Runnable to the handler's executor and report to a callback.
 */
package util.net.client;

import java.util.List;
import util.sdk.core.callback.ProfileFetchCallback;
import util.sdk.core.callback.ResultCallback;
import util.crypto3.ArgCheck;
import util.crypto3.ByteUtils;
import util.net.http.Headers;
import util.net.http.Response;
import util.licensing.LicenseClient;
import util.notify.message.RequestBuilder;
import util.a.y.transport.ClientException;
import util.a.y.transport.ListTransmitter;

/**
 * Sends requests through the session handler, either directly or on its executor
 */
public final class RequestClient implements ListTransmitter {
    
    // =================================================================
    // FIELDS
    // =================================================================
    
    private LicenseClient config;
    
    /**
     * Every request step goes through this handler: the closed check, the byte check, header
     * filtering, the signing hash, execution with retry, the verify check and the executor for
     * background calls.
     */
    private TlsSessionManager handler;

    // Encoded text table and key used by decode()
    private static char[] encodedChars = {};
    /**
     * Mixed into each character by decode as i * stringKey, computed in long arithmetic and cut to
     * 16 bits by the char cast.
     */
    private static long stringKey = 1296420336337399304L;

    // =================================================================
    // CONSTRUCTOR
    // =================================================================
    
    /**
     * Create client with config and session handler
     */
    public RequestClient(LicenseClient config, TlsSessionManager handler) {
        // Neither argument is checked, so a null handler only fails with a NullPointerException on
        // the first request.
        this.config = config;
        this.handler = handler;
    }
    
    // =================================================================
    // CORE REQUEST EXECUTION
    // =================================================================
    
    /**
     * Internal method to execute a POST request
     */
    private Response.Messages sendRequest(byte[] message, Headers headers) 
                                      throws ClientException {
        // Runs before the empty-message check, so ArgCheck sees every call, including ones later
        // rejected.
        ArgCheck.check(decode('\ud46e', 23, 0).intern(), decode('\u418a', 50, 23).intern());
        
        // An empty message is rejected before the session is touched. In the background variants
        // this exception is caught and reported through onError instead of reaching the caller.
        if (ByteUtils.isEmpty(message)) {
            throw new IllegalArgumentException(decode('\u7414', 48, 73).intern());
        }
        
        // Ensure session is valid
        handler.throwIfClosed();
        // The closed check and the byte check both run before any Request exists, so a rejected
        // message never builds or signs a payload.
        handler.checkBytes(message);
        
        // Create request
        Request request = new Request(HttpMethod.SEND, config, message);
        
        // Add headers if provided
        if (headers != null) {
            // Caller headers are passed through handler.filterEntries first. With null headers,
            // setHeaders is never called.
            request.setHeaders(handler.filterEntries(headers.getHeaders()));
        }
        
        // Prepare request payload
        prepareRequest(message, request);
        
        // Execute the request
        Response.Messages response = (Response.Messages) 
            RequestRunner.executeWithRetry(handler, request);
        
        // Repeat once when the handler flags the response
        if (handler.verify(response, message, headers)) {
            // The payload is rebuilt and re-signed before the resend, so the second send does not
            // reuse the first payload. The second response is returned without another verify
            // call, so executeWithRetry runs at most twice per call.
            prepareRequest(message, request);
            response = (Response.Messages) 
                RequestRunner.executeWithRetry(handler, request);
        }
        
        // This is the first response, or the resent one when verify asked for a repeat.
        return response;
    }
    
    /**
     * Prepare POST request payload
     */
    private void prepareRequest(byte[] message, Request request) 
                                     throws ClientException {
        // The builder takes the timestamp from the request itself, so the signed payload and the
        // request carry the same timestamp. Its method name is POST even though the Request was
        // created with SEND.
        RequestBuilder builder = new RequestBuilder(
            TlsSessionManager.getVersion(),
            HttpMethod.POST.getName(),
            decode('\uf32a', 5, 121).intern(),
            config.getServiceName(),
            request.getTimestamp()
        );

        // The signature pairs the raw message with the hash computed by the session holder. This
        // is the only place the POST flow uses the session holder.
        builder.addSignature(message, handler.getSessionHolder().hash(message));
        
        // On a resend, this overwrites the payload set by the first call.
        request.setPayload(builder.build());
    }
    
    /**
     * Internal method to execute a GET request
     */
    private Response.Status sendWithHeaders(
            byte[] message, List<String> headers, Headers config) 
                    throws ClientException {
            
            // The first decoded argument is the same slice used by sendRequest. Only the second
            // one differs.
            ArgCheck.check(decode('\ud46e', 23, 0).intern(), 
                           decode('\u7f4b', 54, 126).intern());
            
            if (ByteUtils.isEmpty(message)) {
                throw new IllegalArgumentException(decode('\u7414', 48, 73).intern());
            }
            
            // Ensure session is valid
            handler.throwIfClosed();
            handler.checkBytes(message);
            
            // Create request
            Request request = new Request(HttpMethod.UPDATE, this.config, message);
            
            // Add headers if provided
            if (config != null) {
                // The Headers parameter supplies these entries, filtered by the handler the same
                // way as in the POST flow.
                request.setHeaders(handler.filterEntries(
                    config.getHeaders()));
            }
            
            // Prepare request payload
            prepareWithHeaders(message, request, headers);
            
            // Execute the request
            Response.Status response = (Response.Status) 
                RequestRunner.executeWithRetry(handler, request);
            
            // Repeat once when the handler flags the response
            if (handler.verify(response, message, config)) {
                // The rebuild also re-adds the header list, so the resent payload matches the
                // first one apart from the re-signing.
                prepareWithHeaders(message, request, headers);
                response = (Response.Status) 
                    RequestRunner.executeWithRetry(handler, request);
            }
            
            // This is the first status response, or the resent one when verify flagged the first.
            return response;
        }
    
    /**
     * Prepare GET request payload
     */
    private void prepareWithHeaders(
            byte[] message, Request request, List<String> headers) 
                    throws ClientException {
        // The payload is named GET, while the Request above uses UPDATE.
        RequestBuilder builder = new RequestBuilder(
            TlsSessionManager.getVersion(),
            HttpMethod.GET.getName(),
            decode('\uf32a', 5, 121).intern(),
            config.getServiceName(),
            request.getTimestamp()
        );

        builder.addSignature(message, handler.getSessionHolder().hash(message));
        // The string list is added after the signature, and only in this flow. The POST payload
        // never carries it.
        builder.addHeaders(headers);
        
        request.setPayload(builder.build());
    }
    
    // =================================================================
    // ITEM METHODS
    // =================================================================
    
    /**
     * Send POST request for single item
     */
    public Response.Messages fetchItem(byte[] data) throws ClientException {
        // With null headers, no header entries are set on the request.
        return sendRequest(data, null);
    }
    
    /**
     * Send POST request in the background, reporting to the callback
     */
    public void sendItem(
            byte[] data, ProfileFetchCallback executionHook) {
        // Delegating keeps the callback null check in one place.
        sendItemWith(data, executionHook, null);
    }
    
    // =================================================================
    // ITEMS METHODS
    // =================================================================
    
    /**
     * Send GET request with the given arguments
     */
    public Response.Status fetchItems(byte[] command, List<String> args) 
                                          throws ClientException {
        // Null headers skip setHeaders, and args still go into the payload.
        return sendWithHeaders(command, args, null);
    }
    
    /**
     * Send GET request in the background, reporting to the callback
     */
    public void sendItemsBatch(
            byte[] data, List<String> params, ResultCallback dataHandler) {
        // The callback null check runs in sendItems, before anything is submitted.
        sendItems(data, params, dataHandler, null);
    }
    
    // =================================================================
    // WITH HEADERS FOR ITEM METHOD
    // =================================================================
    
    /**
     * Send POST request with custom headers
     */
    public Response.Messages fetchItemWith(
            byte[] data, Headers headers) 
                                    throws ClientException {
        // Same path as fetchItem, except the given headers are filtered and attached.
        return sendRequest(data, headers);
    }
    
    /**
     * Send POST request with custom headers in the background, reporting to the callback
     */
    public void sendItemWith(
            final byte[] data, final ProfileFetchCallback executionHook, 
            final Headers headers) {
        
        if (executionHook == null) {
            // A null callback is rejected on the caller's thread before submission. Once
            // submitted, results and caught errors only arrive through the callback.
            throw new IllegalArgumentException(decode('\uab41', 16, 180).intern());
        }
        
        // Use executor to perform background task
        handler.getExecutor().execute(new Runnable() {
            // Encoded text table and key used by decodeText()
            private final char[] textTable = {};
            // The key decodeText mixes into each character, which plays the same role as stringKey
            // does for the static decode.
            private final long textKey = -2230426603029621410L;
            // Encoded byte table used by decodeMethodName()
            private final byte[] nameData = {};

            // Runs on the handler's executor thread, so sendRequest and the callback both execute
            // there.
            @Override
            public void run() {
                // The outer catch takes any Throwable, including causes rethrown from the
                // reflective lookups. It rethrows them unchanged through sneakyThrow, so they
                // propagate to the executor instead of reaching the callback.
                try {
                    try {
                        // ArgCheck runs again on the background thread before sendRequest, which
                        // then runs its own check too.
                        ArgCheck.check(decodeText('\0', 19, 0).intern(), 
                                       decodeText('\ue6d2', 48, 19).intern());
                        // On success the response goes straight to onSuccess. Both caught
                        // exception types go to onError instead.
                        Response.Messages response = sendRequest(data, headers);
                        executionHook.onSuccess(response);
                    } catch (ClientException error) {
                        // Read the exception text through a reflective call with an encoded method name
                        String text;
                        try {
                            // getMethod with null parameter types looks up a public no-argument
                            // method, and invoke with null arguments calls it. Its result is cast
                            // to String and used as the error text.
                            text = (String) ClientException.class
                                .getMethod(decodeMethodName((byte) 0, (short) 0, 0), (Class<?>[]) null)
                                .invoke(error, (Object[]) null);
                        } catch (Throwable reflectionError) {
                            // When the invoked method throws, invoke wraps that exception, and its
                            // cause is rethrown here. A lookup failure with no cause is rethrown
                            // itself. Either way it reaches the outer catch.
                            Throwable cause = reflectionError.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw reflectionError;
                        }
                        // The callback always receives a fresh ClientException holding only the
                        // text, so the original exception object and its stack trace are not
                        // passed on.
                        executionHook.onError(new ClientException(text));
                    } catch (IllegalArgumentException error) {
                        // An IllegalArgumentException, such as the one for an empty message, is
                        // turned into a ClientException the same way.
                        String text;
                        try {
                            text = (String) IllegalArgumentException.class
                                .getMethod(decodeMethodName((byte) 0, (short) 0, 0), (Class<?>[]) null)
                                .invoke(error, (Object[]) null);
                        } catch (Throwable reflectionError) {
                            Throwable cause = reflectionError.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw reflectionError;
                        }
                        executionHook.onError(new ClientException(text));
                    }
                } catch (Throwable undeclared) {
                    // sneakyThrow never returns. Writing throw in front of the call only satisfies
                    // the compiler.
                    throw sneakyThrow(undeclared);
                }
            }

            // Decodes a run of the encoded text table
            private String decodeText(char seed, int length, int start) {
                char[] result = new char[length];
                for (int i = 0; i < length; i++) {
                    // Works like the static decode, but reads this Runnable's own table and key.
                    result[i] = (char) (textTable[start + i] ^ i * textKey ^ seed);
                }
                return new String(result);
            }

            // Decodes a method name from the encoded byte table
            private String decodeMethodName(byte lengthStep, short start, int index) {
                // With the call's arguments (0, 0, 0), the first byte is 103, the output is 10
                // bytes long and table reading starts at index 4.
                int current = 4 * start;
                current += 103;
                int length = 10 - 4 * lengthStep;
                int position = 4 - 3 * index;
                int written = 0;
                byte[] data = nameData;
                byte[] out = new byte[length];
                // length now holds the last index, 9, which is where the loop stops after the
                // write.
                length--;
                int previous = 0;
                int delta = 0;
                boolean emit;
                if (data == null) {
                    previous = position;
                    delta = length;
                    emit = false;
                } else {
                    emit = true;
                }
                while (true) {
                    if (emit) {
                        // Each pass writes the current byte. It then reads the next table entry,
                        // and the following pass computes the next byte as previous plus that
                        // entry minus 7.
                        out[written] = (byte) current;
                        if (written == length) {
                            // This constructor maps each byte to a char with a zero high byte, so
                            // bytes above 127 become chars 128 to 255, not negative values.
                            return new String(out, 0);
                        }
                        previous = current;
                        written++;
                        delta = data[position];
                        emit = false;
                        continue;
                    }
                    position++;
                    current = previous + delta - 7;
                    emit = true;
                }
            }

            // Rethrows any throwable without declaring it
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // The cast to T is erased at runtime, so any Throwable is rethrown as-is without a
                // checked throws clause.
                throw (T) thrown;
            }
        });
    }
    
    // =================================================================
    // WITH HEADERS FOR ITEMS METHOD
    // =================================================================
    
    /**
     * Send GET request with custom headers
     */
    public Response.Status fetchItemsWith(
            byte[] command, List<String> extensions, Headers headers) 
                    throws ClientException {
        return sendWithHeaders(command, extensions, headers);
    }
    
    /**
     * Send GET request with custom headers in the background, reporting to the callback
     */
    public void sendItems(
            final byte[] request, final List<String> headerArgs, 
            final ResultCallback requestHandler, final Headers headers) {
        
        if (requestHandler == null) {
            // Same synchronous null-callback rejection as sendItemWith.
            throw new IllegalArgumentException(decode('\uab41', 16, 180).intern());
        }
        
        // Use executor to perform background task
        handler.getExecutor().execute(new Runnable() {
            // Shift applied by decodeShifted()
            private final int charShift = 109;
            // Encoded byte table used by decodeInvokedName()
            private final byte[] nameData = {};

            @Override
            public void run() {
                try {
                    try {
                        // The two strings are decoded with different offsets and rotations. Only
                        // the second is reversed.
                        ArgCheck.check(decodeShifted(184, 10,
                                "",
                                false, 19).intern(),
                                decodeShifted(209, 32,
                                "",
                                true, 51).intern());
                        Response.Status response = 
                            sendWithHeaders(request, headerArgs, headers);
                        requestHandler.onResult(response);
                    } catch (ClientException error) {
                        // Read the exception text through a reflective call with an encoded method name
                        String text;
                        try {
                            text = (String) ClientException.class
                                .getMethod(decodeInvokedName(0, (byte) 0, 0), (Class<?>[]) null)
                                .invoke(error, (Object[]) null);
                        } catch (Throwable reflectionError) {
                            Throwable cause = reflectionError.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw reflectionError;
                        }
                        requestHandler.onError(new ClientException(text));
                    } catch (IllegalArgumentException error) {
                        String text;
                        try {
                            text = (String) IllegalArgumentException.class
                                .getMethod(decodeInvokedName(0, (byte) 0, 0), (Class<?>[]) null)
                                .invoke(error, (Object[]) null);
                        } catch (Throwable reflectionError) {
                            Throwable cause = reflectionError.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw reflectionError;
                        }
                        requestHandler.onError(new ClientException(text));
                    }
                } catch (Throwable undeclared) {
                    throw sneakyThrow(undeclared);
                }
            }

            // Decodes text by shifting, rotating and optionally reversing its characters
            private String decodeShifted(int offset, int rotation, String encoded, boolean reverse, int length) {
                char[] source = encoded != null ? encoded.toCharArray() : null;
                char[] result = new char[length];
                for (int i = 0; i < length; i++) {
                    // Each output char is the source char plus offset minus charShift, kept to 16
                    // bits.
                    result[i] = (char) (offset + source[i]);
                    result[i] -= charShift;
                }
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(result, 0, copy, 0, length);
                    // This rotates left by rotation. For example, with length 5 and rotation 2,
                    // "abcde" becomes "cdeab". rotation must not exceed length.
                    System.arraycopy(copy, 0, result, length - rotation, rotation);
                    System.arraycopy(copy, rotation, result, 0, length - rotation);
                }
                if (reverse) {
                    char[] reversed = new char[length];
                    // Reversing runs after rotation, so "cdeab" becomes "baedc".
                    for (int i = 0; i < length; i++) {
                        reversed[i] = result[length - i - 1];
                    }
                    result = reversed;
                }
                return new String(result);
            }

            // Decodes a method name from the encoded byte table
            private String decodeInvokedName(int index, byte start, int lengthStep) {
                // With the call's arguments (0, 0, 0), the output is 10 bytes, the first byte is
                // 103 and table reading starts at index 4.
                int length = 3 * lengthStep;
                length += 10;
                int current = 103 - 3 * start;
                byte[] data = nameData;
                int written = 0;
                int position = 4 - 2 * index;
                byte[] out = new byte[length];
                length--;
                int previous = 0;
                int delta = 0;
                boolean emit;
                if (data == null) {
                    previous = position;
                    delta = current;
                    emit = false;
                } else {
                    emit = true;
                }
                while (true) {
                    if (emit) {
                        out[written] = (byte) current;
                        // The post-increment compares the value before it is bumped, so the loop
                        // returns after writing index 9, giving 10 bytes as in decodeMethodName.
                        if (written++ == length) {
                            return new String(out, 0);
                        }
                        previous = current;
                        delta = data[position];
                        emit = false;
                        continue;
                    }
                    position++;
                    // The table entry is subtracted here, whereas decodeMethodName adds it. Both
                    // methods subtract 7.
                    current = previous + -delta - 7;
                    emit = true;
                }
            }

            // Rethrows any throwable without declaring it
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // Same erased-cast rethrow as the other Runnable, kept separate because each
                // anonymous class needs its own.
                throw (T) thrown;
            }
        });
    }

    // Decodes a run of the encoded text table
    private static String decode(char seed, int length, int start) {
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            // The call sites read adjacent slices of the table: 23 from 0, 50 from 23, 48 from 73,
            // 5 from 121, 54 from 126 and 16 from 180. Each char is XORed with i * stringKey and
            // the seed.
            result[i] = (char) (encodedChars[start + i] ^ i * stringKey ^ seed);
        }
        return new String(result);
    }
}
