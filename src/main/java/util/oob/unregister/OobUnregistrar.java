/*
 * Bridges OOB SDK unregistration requests to a transport session identified by a fixed id.
 * Blocking calls read session data for the stored id bytes on the calling thread and wrap the
 * status or failure in an OobErrorResponse. Non-blocking calls send the same bytes with an
 * UnregisterListener, which later hands results to postResult; postResult queues a
 * CallbackDispatcher on the main looper. Every entry point first refuses to run while
 * ActivationManager reports activated. Optional request headers are copied into transport Headers.
 * ClientException failures become OobException through accessors looked up by name via reflection.
 */
package util.oob.unregister;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.OobRequestParameter;
import com.welrotec.idp.mobile.oob.OobResponse;
import com.welrotec.idp.mobile.oob.registration.OobUnregistrationCallback;
import com.welrotec.idp.mobile.oob.registration.OobUnregistrationManager;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import util.net.proto.ActivationManager;
import util.check.SecureCodec;
import util.a.y.fw.CharScrambler;
import util.oob.sdk.exception.DeviceLockedException;
import util.oob.root.OobRootGuard;
import util.net.http.Headers;
import util.net.http.Response;
import util.oob.OobErrorResponse;
import util.a.y.transport.ClientException;
import util.a.y.transport.TransportManager;

/**
 * <p>Implements unregister requests between the transport and OOB SDK clients.</p>
 */
public class OobUnregistrar implements OobUnregistrationManager {

    private final RegistrationHandle client;
    /**
     * Computed once in the constructor and reused unchanged by every request, blocking or not.
     */
    private final byte[] idBytes;

    public OobUnregistrar(RegistrationHandle client, String id) {

        // Rejecting bad input before assigning fields means no instance exists with a null client
        // or id.
        if(client == null || id == null || id.equals("")) {
            throw new IllegalArgumentException(decodeString("").intern());
        }

        this.client = client;
        try {
            // The charset name comes from decodeString, so an unsupported charset surfaces as an
            // unchecked IllegalStateException.
            this.idBytes = id.getBytes(decodeString("").intern());
        }
        catch(UnsupportedEncodingException ex) {
            throw new IllegalStateException(decodeString("").intern());
        }
    }

    /**
     * <p>Unregister request to the underlying transport via the configured client connection.</p>
     * <p>Convenience method, equivalent to {@link #unregister(OobRequestParameter) unregister(null)}</p>
     *
     * @return OobResponse
     * @see #unregister(OobRequestParameter)
     */
    @Override
    public OobResponse unregister() {
        return unregisterInternal(null);
    }

    /**
     * <p>Unregister request to the underlying transport via the configured client connection.</p>
     *
     * @return OobResponse
     */
    @Override
    public OobResponse unregister(OobRequestParameter requestParameter) {
        // Both blocking overloads share unregisterInternal; a null parameter selects the read
        // without headers.
        return unregisterInternal(requestParameter);
    }

    private OobResponse unregisterInternal(@Nullable OobRequestParameter requestParameter) {
        // This check runs before the thread assertion, so an activated device gets
        // DeviceLockedException even on the main thread.
        if(ActivationManager.getInstance().isActivated())
            throw new DeviceLockedException(decodeString("").intern());

        OobRootGuard.assertNotOnMainThread();

        Response.Status status;

        try {
            if (requestParameter == null) {
                status = client.getResult().getSession().readSessionData(idBytes);
            } else {
                // Request headers are flattened to a plain map before the transport Headers
                // builder accepts them.
                Map<String, String> reqHeaders = OobRootGuard.toPlainMap(requestParameter.getHeaders());

                Headers headers = new Headers.HeadersBuilder(reqHeaders).build();
                status = client.getResult().getSession().readSessionDataWith(idBytes, headers);
            }
        }
        catch(ClientException ex) {
            // The cause and message are read from ClientException through reflective accessors
            // whose names decodeName builds from nameBytes[0] and nameSeed.
            byte seed = nameBytes[0];
            Throwable cause = (Throwable) callAccessor(ex, decodeName(seed, (byte) (seed + 1), (byte) (nameSeed & 0x2e)));
            byte lengthSeed = nameBytes[0];
            String message = (String) callAccessor(ex, decodeName(lengthSeed, lengthSeed, (byte) (lengthSeed - 1)));
            return new OobErrorResponse(new OobException(cause, message));
        }
        catch(OobException ex) {
            // SDK exceptions are wrapped unchanged.
            return new OobErrorResponse(ex);
        }

        // On success the response carries only the status; its other two arguments are null.
        return new OobErrorResponse(status, null, null);
    }

    /**
     * <p>Non-Blocking unregister request to the underlying transport via the configured client connection
     * using the provided callback to generate the result.</p>
     *
     * @param callback the callback to which the response will be delivered
     */
    @Override
    public void unregister(OobUnregistrationCallback callback) {
        unregisterAsync(callback, null);
    }

    /**
     * <p>Non-Blocking unregister request to the underlying transport via the configured client connection
     * using the provided callback to generate the result.</p>
     *
     * @param callback the callback to which the response will be delivered
     * @param requestParameter the OobRequestParameter of the request
     */
    @Override
    public void unregister(OobUnregistrationCallback callback, OobRequestParameter requestParameter) {
        unregisterAsync(callback, requestParameter);
    }

    private void unregisterAsync(@NonNull OobUnregistrationCallback callback, @Nullable OobRequestParameter requestParameter) {
        // Thrown to the caller directly rather than reported through the callback.
        if(ActivationManager.getInstance().isActivated())
            throw new DeviceLockedException(decodeString("").intern());

        SecureCodec.checkAllNotNull(callback);
        UnregisterListener listener = new UnregisterListener(this, callback);

        try {
            // getResult is called once, so both branches use the same TransportManager.
            TransportManager clientToUse = client.getResult();

            if(requestParameter != null) {
                Map<String, String> reqHeaders = OobRootGuard.toPlainMap(requestParameter.getHeaders());

                Headers headers = new Headers.HeadersBuilder(reqHeaders).build();
                clientToUse.getSession().sendSessionDataWith(idBytes, listener, headers);
            }
            else {
                clientToUse.getSession().sendSessionData(idBytes, listener);
            }
        }
        catch (OobException ex) {
            // Failures while starting the send reach the callback on the calling thread, unlike
            // listener results, which are posted to the main thread.
            callback.onOobUnregistrationResponse(new OobErrorResponse(ex));
        }
        catch(ClientException ex) {
            byte seed = nameBytes[0];
            // Only the message is read here, and the ClientException itself becomes the cause,
            // unlike the blocking path, which reads a cause accessor.
            String message = (String) callAccessor(ex, decodeName(seed, seed, (byte) (seed - 1)));
            callback.onOobUnregistrationResponse(new OobErrorResponse(new OobException(ex, message)));
        }
    }

    // Delivers the response to the callback on the main thread
    void postResult(@NonNull OobUnregistrationCallback callback, @NonNull OobErrorResponse response) {
        // Posting queues the dispatcher, so the callback runs after postResult returns, even when
        // called on the main thread.
        Handler hndl = new Handler(Looper.getMainLooper());
        hndl.post(new CallbackDispatcher(this, callback, response));
    }

    private static long stringKey;
    // Encoded names of the accessors called on ClientException
    private static byte[] nameBytes;
    private static int nameSeed;

    static {
        initNameBytes();
        // Assigned in the static initializer, so it is set before any constructor can call
        // decodeString.
        stringKey = 7388114428402684047L;
    }

    /**
     * Reverses a scramble: the first four chars act as key material, and each later char i is
     * XORed with char i%4 and (i-4)*stringKey, keeping the low 16 bits. For example, char 4 mixes
     * only with char 0, while char 5 mixes with char 1 and stringKey. The four key chars are
     * dropped from the result.
     */
    private static String decodeString(String str) {
        char[] p = str != null ? str.toCharArray() : null;
        p = CharScrambler.scramble(stringKey, p);

        for(int i = 4; i < p.length; i++) {
            p[i] = (char)(p[i] ^ p[i%4] ^ ((i-4) * stringKey));
        }

        return new String(p, 4, p.length - 4);
    }

    /**
     * Builds a name of 10-2*lengthSeed bytes that starts at 3*base+103. Each later byte is the
     * previous one minus data[index]-9, starting from data[offset+6]. For example, base 0 and
     * lengthSeed 0 give ten bytes, the first being 103.
     */
    private static String decodeName(short base, byte lengthSeed, byte offset) {
        int index = offset + 5;
        int value = 3 * base + 103;
        int length = 10 - 2 * lengthSeed;
        byte[] data = nameBytes;
        int pos = 0;
        byte[] out = new byte[length];
        if(data == null) {
            value = value - index - 9;
        }
        while(true) {
            out[pos++] = (byte) value;
            index++;
            if(pos == length) {
                return new String(out, 0);
            }
            value = value - data[index] - 9;
        }
    }

    private static void initNameBytes() {
        nameBytes = new byte[]{};
        nameSeed = 25;
    }

    // Calls a no-argument accessor by name, rethrowing the underlying failure unchecked
    private static Object callAccessor(ClientException ex, String name) {
        // Null parameter types and arguments select and invoke a public no-argument method.
        try {
            return ClientException.class.getMethod(name, (Class<?>[]) null).invoke(ex, (Object[]) null);
        }
        catch(Throwable t) {
            // Reflection wraps an exception thrown by the accessor, so unwrapping rethrows the
            // accessor's own failure; lookup failures with no cause are rethrown as they are.
            Throwable cause = t.getCause();
            if(cause != null) {
                throw sneakyThrow(cause);
            }
            throw sneakyThrow(t);
        }
    }

    /**
     * The cast to T is erased, so checked throwables escape without a throws clause; the return
     * type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
