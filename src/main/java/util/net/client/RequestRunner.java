/*
 * Sends an encrypted request over an HTTP client configured from a TlsSessionManager, retries some
 * failures, and turns the decrypted reply into a Response.Status whose shape depends on the
 * request's HttpMethod. executeWithRetry drives the flow: it calls fetchResponse once per attempt
 * and hands the last SessionResponse to handleResponse. fetchResponse derives a packet from a
 * CurveSpec, the config's public key and a copy of the request payload, sends it, and either
 * decodes the body or builds a substitute reply with encodeParams. handleResponse updates the
 * manager's session holder for some method types and builds the result. Most strings are produced
 * at runtime by decodeChars from a table that initTables fills in the static block, and the three
 * request methods are synchronized on the class, so their calls never overlap.
 */
package util.net.client;

import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import util.crypto2.CurveSpec;
import util.crypto2.CryptoException;
import util.crypto2.CryptoFacade;
import util.crypto2.DecodedPacket;
import util.crypto2.Packet;
import util.crypto2.ResultCode;
import util.sdk.core.data.Converter;
import util.sdk.core.data.NetworkException;
import util.sdk.core.data.Params;
import util.a.y.transport.ClientException;
import util.http.HttpClient;
import util.http.HttpException;
import util.http.HttpResult;
import util.net.http.Response.Cookie;
import util.net.http.Response;
import util.notify.message.SessionResponse;
import util.crypto3.ArgCheck;
import util.crypto3.ByteUtils;
import org.bouncycastle.util.encoders.Hex;

public final class RequestRunner {
    /**
     * Prefix for every ArgCheck.check call: a five-char decoded string followed by this class's
     * simple name.
     */
    private static final String TAG;

    /**
     * Bytes of one decoded char, placed between the decoded prefix and the decrypted client entry
     * in the header that fetchResponse builds.
     */
    private static final byte[] tagBytes;

    static {
        // Must run first, because both fields below and every later decodeChars call read
        // lookupTable and xorKey, which initTables sets.
        initTables();
        TAG = decodeChars('\uee78', 860, 5).intern() + RequestRunner.class.getSimpleName();
        tagBytes = decodeChars('\0', 865, 1).intern().getBytes();
    }

    /**
     * Runs fetchResponse until it succeeds, fails with a non-retryable error, or the attempt
     * budget from getLimit is used up, and then wipes the request payload. On success the last
     * SessionResponse goes to handleResponse; otherwise the last ClientException is thrown.
     */
    public static synchronized Object executeWithRetry(TlsSessionManager tlsSessionManager, Request request) throws ClientException {
        ArgCheck.check(TAG, decodeChars('\u42bd', 0, 28).intern());

        // Attempt budget. The do-while still makes one attempt when it is zero or negative.
        int limit = tlsSessionManager.getLimit();
        ClientException error = null;
        SessionResponse response = null;

        do {
            try {
                ArgCheck.check(TAG, decodeChars('\u5fb9', 28, 26).intern() + limit);
                response = fetchResponse(tlsSessionManager, request);
                // Clears the previous attempt's error, so a success after earlier failures is not
                // thrown at the end.
                error = null;
            } catch (ClientException ce) {
                error = ce;
            }

            boolean retry = false;
            if (error != null) {
                // A retry is considered only when the exception's accessor value is non-null. It
                // is kept only when that value equals one of the two decoded strings below; any
                // other message ends the loop and is thrown.
                retry = invokeAccessor(ClientException.class, error) != null;

                if (retry) {
                    String errorMessage = (String) invokeAccessor(ClientException.class, error);

                    if (!errorMessage.equals(decodeChars('\u4b9a', 54, 18).intern())) {
                        errorMessage = (String) invokeAccessor(ClientException.class, error);

                        if (!errorMessage.equals(decodeChars('\0', 72, 24).intern())) {
                            retry = false;
                        }
                    }
                }
            }

            if (!retry) {
                break;
            }

            // Example: with limit 3, three retryable failures give three attempts and a 2 s sleep
            // after each one, including the last, before limit reaches 0 and the loop exits.
            limit--;
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException ignored) {
            }
        } while (limit > 0);

        // Wiped only after all attempts, because fetchResponse works on a clone and each retry
        // needs the original payload intact. This runs before the throw, so the payload is wiped
        // on failure too.
        ByteUtils.wipe(request.getPayload());
        if (error != null) {
            throw error;
        }

        return handleResponse(tlsSessionManager, request, response);
    }

    /**
     * Turns a SessionResponse into a Response.Status according to request.getType(). SECURE stores
     * the client id's credentials and token, SECURE_SECONDARY feeds new credentials, and PLAIN
     * removes the stored entry. Status code 0 counts as success throughout, and a non-zero code
     * still yields a result built from the four status fields.
     */
    public static synchronized Object handleResponse(TlsSessionManager tlsSessionManager, Request request,
                                                     SessionResponse response) throws ClientException {
        ArgCheck.check(TAG, decodeChars('\ub130', 96, 20).intern());
        // fetchResponse returns null when a NetworkException happens before any HTTP result
        // exists, and that case ends here as a null result instead of an exception.
        if (response == null) {
            ArgCheck.check(TAG, decodeChars('\u99a7', 180, 25).intern());
            return null;
        }

        HttpMethod type = request.getType();
        Response.Status result = null;

        Response.Builder builder = new Response.Builder(
                response.getStatusCode(),
                response.getStatusDescription(),
                response.getFormatStatusCode(),
                response.getFormatStatusDescription()
        );

        switch (type) {
            case SECURE:
                // Status 0 selects case 1, the success path; any other status builds a bare
                // content result.
                switch (response.getStatusCode() == 0 ? 1 : 0) {
                    case 1: {
                        SecureStore store = tlsSessionManager.getSessionHolder();
                        byte[] clientId = response.getClientIdBytes();
                        byte[] authToken = response.getAuthTokenBytes();

                        // Both values must be present and non-empty. Otherwise the response is
                        // cleared and a ClientException ends this case.
                        if (clientId != null && clientId.length != 0 &&
                                authToken != null && authToken.length != 0) {
                            // Sets the holder's entry for this client id to null before any new
                            // credentials are fed and the token is stored.
                            tlsSessionManager.getSessionHolder().putEntry(clientId, null);

                            // A value of 27 falls to default, so credentials are fed only when the
                            // response carries them; 28 skips the feed.
                            switch (response.getSessionCredentialsBytes() != null ? 27 : 28) {
                                case 28: {
                                    break;
                                }
                                default: {
                                    store.feed(clientId, response.getSessionCredentialsBytes());
                                    break;
                                }
                            }

                            store.store(clientId, authToken);

                            if (response.getPrimarySession() != null) {
                                Cookie bCookie = new Cookie(
                                        response.getPrimarySession().name,
                                        response.getPrimarySession().value,
                                        response.getPrimarySession().expires,
                                        response.getPrimarySession().secure,
                                        response.buildRequest()
                                );

                                result = builder
                                        .setBody(clientId)
                                        .setCookie(bCookie)
                                        .setWarnings(response.getMessagesPending())
                                        .toContent();
                            } else {
                                result = builder
                                        .setBody(clientId)
                                        .setWarnings(response.getMessagesPending())
                                        .toContent();
                            }
                            // This break leaves only the inner switch, so the response is still
                            // cleared below.
                            break;
                        }

                        response.clear();
                        throw new ClientException(decodeChars('\0', 116, 64).intern());
                    }
                    default: {
                        result = builder.toContent();
                        break;
                    }
                }

                // Only the SECURE and SECURE_SECONDARY branches clear the response; the other
                // types leave it untouched.
                response.clear();
                break;
            case SECURE_SECONDARY: {
                if (response.getStatusCode() == 0) {
                    if (response.getSessionCredentialsBytes() != null) {
                        // Keyed by the request body, which fetchResponse also uses as the client
                        // id.
                        tlsSessionManager.getSessionHolder().feed(request.getBody(),
                                response.getSessionCredentialsBytes());
                        response.clear();
                    } else {
                        response.clear();
                        throw new ClientException(decodeChars('\0', 116, 64).intern());
                    }
                }

                result = builder.toStatus();
                break;
            }
            case PLAIN:
                switch (response.getStatusCode() == 0 ? 1 : 0) {
                    case 1: {
                        // A successful PLAIN call drops the stored entry for this client id.
                        tlsSessionManager.getSessionHolder().remove(request.getBody());
                    }
                }

                result = builder.toStatus();
                break;
            case SESSION:
                result = builder.toStatus();
                break;
            case SEND:
                if (response.getStatusCode() == 0) {
                    result = builder
                            .setWarnings(response.getNotificationProfileNames())
                            .toMessages();
                } else {
                    result = builder.toMessages();
                }
                break;
            case FETCH:
                // A cookie is attached only when the call succeeded and a primary session is
                // present; otherwise the session result carries status only.
                if (response.getStatusCode() == 0 && response.getPrimarySession() != null) {
                    Cookie cookie = new Cookie(
                            response.getPrimarySession().name,
                            response.getPrimarySession().value,
                            response.getPrimarySession().expires,
                            response.getPrimarySession().secure,
                            response.buildRequest()
                    );

                    result = builder
                            .setWarnings(response.getMessagesPending())
                            .setCookie(cookie)
                            .setWarnings(response.getMessagesPending())
                            .toSession();
                } else {
                    result = builder.toSession();
                }
                break;
            case UPDATE:
                result = builder.toStatus();
                break;
            case CLEAR: {
                // Uses the secondary session and buildSecondaryRequest, whereas SECURE and FETCH
                // use the primary ones.
                if (response.getStatusCode() == 0 && response.getSecondarySession() != null) {
                    Cookie cookie = new Cookie(
                            response.getSecondarySession().name,
                            response.getSecondarySession().value,
                            response.getSecondarySession().expires,
                            response.getSecondarySession().secure,
                            response.buildSecondaryRequest()
                    );

                    result = builder
                            .setRedirectCookie(cookie)
                            .setWarnings(response.getMessagesPending())
                            .toRedirect();
                    break;
                }

                result = builder.toRedirect();
                break;
            }
            default:
                // Types not listed return null and skip the closing ArgCheck.check call.
                return null;
        }

        ArgCheck.check(TAG, decodeChars('\u99a7', 180, 25).intern());
        return result;
    }

    /**
     * Makes one attempt: derives an encrypted packet, sends it with the client headers, and
     * decodes the reply into a SessionResponse. It returns null only when a NetworkException
     * occurs before any HTTP result exists; crypto, HTTP and status failures become
     * ClientException.
     */
    private static synchronized SessionResponse fetchResponse(TlsSessionManager tlsSessionManager, Request request)
            throws ClientException {
        String url = request.getConfigName();
        byte[] clientId = request.getBody();
        // Cloned so that wiping secret here leaves the request's payload intact for later retries.
        byte[] secret = request.getPayload().clone();
        byte[] payload = null;
        CurveSpec cache = null;
        HttpResult result = null;
        SessionResponse sessionResponse = null;
        byte[] responseBytes = null;

        try {
            try {
                Packet packet;
                try {
                    // SECURE always starts from the default curve. Other types reuse the holder's
                    // entry for this client id when one exists.
                    if (request.getType() != HttpMethod.SECURE) {
                        cache = tlsSessionManager.getSessionHolder().getEntry(clientId);
                    }

                    switch (cache == null ? 50 : 37) {
                        case 50: {
                            cache = CryptoFacade.getDefaultCurve();
                            break;
                        }
                        default:
                    }

                    packet = CryptoFacade.derive(
                            cache,
                            request.getConfig().getPublicKey(),
                            request.getLabel(),
                            secret
                    );
                } catch (CryptoException cryptoException) {
                    ByteUtils.wipe(secret);
                    String errorMessage;
                    // The accessor is called twice, once to test for null and once to read the
                    // message; a null value gives the decoded fallback instead.
                    if (invokeAccessor(CryptoException.class, cryptoException) != null) {
                        errorMessage = (String) invokeAccessor(CryptoException.class, cryptoException);
                    } else {
                        errorMessage = decodeChars('\0', 205, 26).intern();
                    }

                    ArgCheck.check(TAG, errorMessage);
                    throw new ClientException(decodeChars('\u8172', 231, 30).intern());
                }

                payload = packet.getPayload();
                ByteUtils.wipe(secret);
                ArgCheck.check(TAG, Hex.toHexString(payload));

                // From here on cache is the packet's own spec, which later decodes the reply and
                // is released on every exit.
                cache = packet.getCache();

                // When the request has headers, that map itself is modified, which is why the
                // added client header is removed after sending.
                Map<String, byte[]> headers = request.getHeaders() == null ? new HashMap<>() : request.getHeaders();

                ArgCheck.check(TAG, decodeChars('\0', 261, 15).intern() + TlsSessionManager.getVersion());
                ArgCheck.check(TAG, decodeChars('\uf89b', 276, 13).intern() + request.getType().getLabel());

                switch (request.getType()) {
                    case SECURE_SECONDARY:
                    case SECURE: {
                        break;
                    }
                    default: {
                        // Only non-SECURE types with a stored entry send this header: decoded
                        // prefix bytes, then tagBytes, then the decrypted entry, concatenated.
                        if (tlsSessionManager.getSessionHolder().contains(clientId)) {
                            byte[] encClientId = tlsSessionManager.getSessionHolder().decrypt(clientId);
                            byte[] full = ByteUtils.concat(decodeChars('\ua266', 289, 6).intern().getBytes(), tagBytes, encClientId);
                            headers.put(decodeChars('\u98c8', 295, 13).intern(), full);
                        }
                        break;
                    }
                }

                headers.put(decodeChars('\0', 308, 12).intern(), decodeChars('\u5bae', 320, 40).intern().getBytes());
                // Added only for API levels 14 through 17.
                if (Build.VERSION.SDK_INT > 13 && Build.VERSION.SDK_INT < 18) {
                    headers.put(decodeChars('\ub3ff', 360, 10).intern(), decodeChars('\u5f95', 370, 5).intern().getBytes());
                }

                HttpClient client = new HttpClient(tlsSessionManager.getTrustManager(), tlsSessionManager.getSettings());
                client.configure(tlsSessionManager.getExclusions());

                result = client.send(
                        url,
                        null,
                        payload,
                        decodeChars('\0', 375, 4).intern(),
                        headers,
                        tlsSessionManager.getLimit()
                );

                // Removed so the decrypted client entry does not stay in a header map the request
                // may still hold.
                if (headers.containsKey(decodeChars('\u98c8', 295, 13).intern())) {
                    headers.remove(decodeChars('\u98c8', 295, 13).intern());
                }

                ByteUtils.wipe(payload);

                if (result == null) {
                    if (cache != null) {
                        cache.release();
                    }

                    throw new ClientException(decodeChars('\0', 497, 31).intern());
                }

                // Only a 200 reply with a non-empty body is decoded; any other reply goes to the
                // else branch.
                if (result.getBody() != null && result.getBody().length > 0 && result.getStatusCode() == 200) {
                    ArgCheck.check(TAG, Hex.toHexString(result.getBody()));

                    try {
                        DecodedPacket decoded = CryptoFacade.decode(result.getBody(), cache);
                        ArgCheck.check(TAG, decodeChars('\0', 379, 11).intern() + decoded.getResultCode());
                        // A non-SUCCESS code becomes a substitute reply: status -1, an empty
                        // description, the numeric code and its message from messageForCode.
                        // Callers then get a SessionResponse instead of an exception.
                        if (decoded.getResultCode() != ResultCode.SUCCESS) {
                            ArgCheck.check(TAG, decodeChars('\uad33', 390, 27).intern());
                            int code = decoded.getResultCode().getCode();
                            responseBytes = encodeParams(-1, "", code, messageForCode(code));
                        } else {
                            responseBytes = decoded.getPayload();
                        }
                    } catch (CryptoException ignored) {
                        throw new ClientException(decodeChars('\ue9f9', 417, 35).intern());
                    }
                } else {
                    if (cache != null) {
                        cache.release();
                    }

                    // 401 is the only non-200 status that yields a response; every other status
                    // throws with the code appended.
                    switch (result.getStatusCode() == 401 ? 1 : 0) {
                        case 1: {
                            String authHeader = null;
                            // The first header whose name matches decides the authentication scheme.
                            for (Object key : result.getHeaders().keySet()) {
                                String name = (String) key;
                                // Compared case-insensitively, since HTTP header names are
                                // case-insensitive.
                                if (name.equalsIgnoreCase(decodeChars('\u48dd', 452, 16).intern())) {
                                    authHeader = result.getHeader(name);
                                    break;
                                }
                            }

                            if (authHeader == null) {
                                throw new ClientException(result.getUrl());
                            }

                            // split treats the decoded separator as a regular expression. The
                            // first token must equal the same decoded string that prefixes the
                            // outgoing client header; otherwise the call throws with the URL.
                            String[] redirectUrl = authHeader.split(decodeChars('\uc64a', 468, 3).intern());
                            if (redirectUrl == null || redirectUrl.length < 1
                                    || !redirectUrl[0].equalsIgnoreCase(decodeChars('\ua266', 289, 6).intern())) {
                                throw new ClientException(result.getUrl());
                            }
                            break;
                        }
                        default: {
                            throw new ClientException(TAG, decodeChars('\uffaa', 480, 17).intern() + result.getStatusCode());
                        }
                    }

                    // Builds a reply carrying the HTTP status, the URL, code 0 and a decoded
                    // message, so a 401 with a matching scheme reaches handleResponse as a parsed
                    // response.
                    responseBytes = encodeParams(result.getStatusCode(), result.getUrl(), 0, decodeChars('\0', 471, 9).intern());
                }

                sessionResponse = SessionResponse.parse(responseBytes);
                // responseBytes may be the decoded payload itself, and it is wiped here and again
                // in finally, so the parsed SessionResponse must already hold everything it needs.
                ByteUtils.wipe(responseBytes);
            } catch (NetworkException networkException) {
                ArgCheck.check(TAG, decodeChars('\u2390', 528, 46).intern());
                if (cache != null) {
                    cache.release();
                }
                // With no HTTP result yet, nothing is thrown and the method goes on to return a
                // null sessionResponse.
                if (result != null) {
                    throw new ClientException(decodeChars('\u1bb4', 574, 11).intern() + result.getStatusCode());
                }
            } catch (HttpException httpException) {
                if (cache != null) {
                    cache.release();
                }
                // An empty string goes to ArgCheck.check when the message is null, while the
                // ClientException receives the raw accessor value.
                String errorMessage = (String) invokeAccessor(HttpException.class, httpException);
                ArgCheck.check(TAG, decodeChars('\ud7c3', 585, 26).intern() + (errorMessage != null ? errorMessage : ""));
                throw new ClientException((String) invokeAccessor(HttpException.class, httpException));
            }
        } finally {
            // Runs on every exit, so secret, payload and responseBytes are wiped and the curve is
            // released even where an earlier branch already did so. wipe must therefore accept
            // null, since payload or responseBytes can still be null here, and release must
            // tolerate a second call.
            ByteUtils.wipe(responseBytes);
            ByteUtils.wipe(secret);
            ByteUtils.wipe(payload);
            if (cache != null) {
                cache.release();
            }
        }

        return sessionResponse;
    }

    /**
     * Packs four values into Params under decoded keys and converts them with Converter into the
     * byte form that SessionResponse.parse reads in fetchResponse. isStatus is -1 for a crypto
     * result-code failure and the HTTP status for an accepted 401.
     */
    private static byte[] encodeParams(int isStatus, String description, int code, String message) {
        Params map = new Params();
        map.putInteger(decodeChars('\0', 611, 10).intern(), isStatus);
        map.putString(decodeChars('\u568b', 621, 17).intern(), description);
        map.putInteger(decodeChars('\0', 638, 16).intern(), code);
        map.putString(decodeChars('\0', 654, 23).intern(), message);
        Converter converter = new Converter();
        return converter.convert(map).getBytes();
    }

    /**
     * Codes 10 through 14 and 20 each map to a decoded message. Any other code, for example 15,
     * falls through to the same message as 20.
     */
    private static String messageForCode(int resultCode) {
        switch (resultCode) {
            case 10: {
                return decodeChars('\u0214', 677, 20).intern();
            }
            case 20: {
                return decodeChars('\0', 752, 21).intern();
            }
            case 11: {
                return decodeChars('\0', 697, 28).intern();
            }
            case 12: {
                return decodeChars('\uee24', 725, 27).intern();
            }
            case 13: {
                return decodeChars('\0', 773, 48).intern();
            }
            case 14: {
                return decodeChars('\udff0', 821, 39).intern();
            }
        }
        return decodeChars('\0', 752, 21).intern();
    }

    /**
     * Calls the no-argument method whose name is decoded at runtime and rethrows
     * the exception raised by that method itself.
     */
    private static Object invokeAccessor(Class<?> owner, Object target) {
        byte seed = (byte) 0;
        try {
            // A null parameter-type array selects a public no-argument method. Its name comes from
            // decodeEncoded(0, 0, 0), which gives a 10-char string.
            return owner.getMethod(decodeEncoded(seed, seed, seed), (Class<?>[]) null).invoke(target, (Object[]) null);
        } catch (Throwable throwable) {
            // Reflection wraps an exception thrown by the invoked method in
            // InvocationTargetException, so its cause is rethrown. Lookup failures such as
            // NoSuchMethodException have no cause and are rethrown themselves.
            Throwable cause = throwable.getCause();
            throw sneakyThrow(cause != null ? cause : throwable);
        }
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, leaves without a throws clause.
     * The RuntimeException return type only lets callers write throw sneakyThrow(...); nothing is
     * ever returned.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // region String Decryptor Members

    private static long xorKey;
    /**
     * xorKey and lookupTable must keep no initializer. Static initializers run in text order, so
     * one here would run after the static block and overwrite what initTables set.
     */
    private static char[] lookupTable;

    /**
     * Each output char is lookupTable[start + i] XOR (i * xorKey) XOR key, cut to 16 bits. Because
     * * binds tighter than ^, i * xorKey is a long product. For i = 0 and key 0 the char is just
     * lookupTable[start]. Callers choose a start and count inside the 866-entry table, such as
     * start 860 and count 5 for the TAG prefix.
     */
    private static String decodeChars(char key, int start, int count) {
        char[] chars = new char[count];
        for (int i = 0; i < count; ++i) {
            chars[i] = (char) (lookupTable[start + i] ^ i * xorKey ^ key);
        }

        String result = new String(chars);
        return result;
    }

    /**
     * Sets xorKey and reads 866 chars into lookupTable by viewing the ISO-8859-1 bytes of the
     * embedded string as big-endian char pairs, two bytes per char.
     */
    private static void initTables() {
        xorKey = 4319131153043270368L;
        byte[] inputBuffer = "".getBytes(StandardCharsets.ISO_8859_1);
        ByteBuffer byteBuffer = ByteBuffer.wrap(inputBuffer);
        char[] outputBuffer = new char[866];
        java.nio.CharBuffer temp = byteBuffer.asCharBuffer();
        temp.get(outputBuffer, 0, 866);
        lookupTable = outputBuffer;
    }

    private static final byte[] buffer = {};
    private static final int bufferLength = 225;

    @SuppressWarnings("deprecation")
    private static String decodeEncoded(int indexOffset, int length, byte seed) {
        int last = 3 * length + 10;
        byte[] source = buffer;
        int index = 2 * indexOffset + 4;
        int position = -1;
        int value = 103 - 3 * seed;
        byte[] result = new byte[last];
        last--;
        int current = 0;
        int delta = 0;
        boolean emit;
        if (source == null) {
            current = last;
            delta = index;
            emit = false;
        } else {
            emit = true;
        }

        while (true) {
            if (emit) {
                position++;
                result[position] = (byte) value;
                if (position == last) {
                    // The deprecated String(byte[], int) constructor uses 0 as the high byte, so
                    // each char equals its byte's unsigned value.
                    return new String(result, 0);
                }
                current = value;
                delta = source[index];
                emit = false;
                continue;
            }
            value = current + -delta - 7;
            index++;
            emit = true;
        }
    }

    // endregion
}
