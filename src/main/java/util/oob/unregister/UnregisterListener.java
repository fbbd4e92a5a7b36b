/*
 * Receives the outcome of a non-blocking send and forwards it to the owner's postResult, so the
 * SDK callback runs on the main thread. A success wraps the status. An error becomes an
 * OobException whose cause and message are read from the ClientException through reflective
 * accessors, named by this class's own decodeName.
 */
package util.oob.unregister;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.registration.OobUnregistrationCallback;

import util.net.http.Response;
import util.net.client.callback.OobResultListener;
import util.oob.OobErrorResponse;
import util.a.y.transport.ClientException;

/**
 * OobResultListener to handle the callback
 *  from the underlying transport
 */
class UnregisterListener implements OobResultListener {

    final OobUnregistrar owner;
    final OobUnregistrationCallback callback;

    UnregisterListener(OobUnregistrar owner, OobUnregistrationCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Response.Status status) {
        owner.postResult(callback, new OobErrorResponse(status, null, null));
    }

    @Override
    public void onError(ClientException ex) {
        // With nameSeed set to 11, 11 & 5 gives seed 1 and offset 0, so decodeName starts at index
        // 13 and builds 8 bytes.
        byte seed = (byte) (nameSeed & 5);
        byte offset = (byte) (seed - 1);
        Throwable cause = (Throwable) callAccessor(ex, decodeName(seed, offset, offset));
        // Index 4 and length 10, starting from the value 103.
        String message = (String) callAccessor(ex, decodeName(0, (byte) 0, 1));
        owner.postResult(callback, new OobErrorResponse(new OobException(cause, message)));
    }

    // Encoded names of the accessors called on ClientException
    private static byte[] nameBytes;
    private static int nameSeed;

    static {
        initNameBytes();
    }

    /**
     * Mirrors the owner's decoder but adds data[index]-9 for each later byte instead of
     * subtracting it. The length is 2*lengthSeed+8.
     */
    private static String decodeName(int offsetSeed, short base, int lengthSeed) {
        int value = 4 * base + 103;
        int pos = 0;
        byte[] data = nameBytes;
        int index = 9 * offsetSeed + 4;
        int length = 2 * lengthSeed + 8;
        byte[] out = new byte[length];
        if(data == null) {
            value = index + value - 9;
            index++;
        }
        while(true) {
            out[pos] = (byte) value;
            if(++pos == length) {
                return new String(out, 0);
            }
            value = value + data[index] - 9;
            index++;
        }
    }

    /**
     * Sets the table and seed read by decodeName and onError; it runs in the static initializer,
     * before any instance exists.
     */
    private static void initNameBytes() {
        nameBytes = new byte[]{};
        nameSeed = 11;
    }

    // Calls a no-argument accessor by name, rethrowing the underlying failure unchecked
    private static Object callAccessor(ClientException ex, String name) {
        try {
            return ClientException.class.getMethod(name, (Class<?>[]) null).invoke(ex, (Object[]) null);
        }
        catch(Throwable t) {
            // An exception thrown by the accessor arrives wrapped, so its cause is rethrown;
            // lookup failures with no cause propagate as they are.
            Throwable cause = t.getCause();
            if(cause != null) {
                throw sneakyThrow(cause);
            }
            throw sneakyThrow(t);
        }
    }

    /**
     * Generic erasure makes the cast unchecked, so any throwable propagates undeclared; the method
     * never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
