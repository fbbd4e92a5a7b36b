/*
 * Turns fetch outcomes into FetchResult objects and passes them, with the held sender and
 * OobFetchMessageCallback, to OobMessageSender.postFetchResult. On success a FetchResult is built
 * from the session. If that fails with an encoding, message or OOB error, the error is first
 * reported through the sender with the session cookie. A FetchResult carrying both the error and
 * the session is then posted. A transport ClientException becomes an OobException built from two
 * reflective calls and is posted without a session.
 */
package util.ipms.message;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.message.OobFetchMessageCallback;
import util.a.y.transport.ClientException;
import util.net.http.Response;
import util.net.core.listener.FetchListener;
import util.oob.MessageException;

import java.io.UnsupportedEncodingException;

class FetchForwarder implements FetchListener {
    final OobFetchMessageCallback callback;
    final OobMessageSender sender;
    private static byte[] lookupTable;
    private static int lookupSeed;

    static {
        initTable();
    }

    FetchForwarder(OobMessageSender oobMessageSender, OobFetchMessageCallback oobFetchMessageCallback) {
        this.sender = oobMessageSender;
        this.callback = oobFetchMessageCallback;
    }

    @Override
    public void onSuccess(Response.Session session) {
        try {
            try {
                // The catches below cover failures while building or posting this FetchResult. On
                // success nothing is reported.
                OobMessageSender.postFetchResult(this.sender, this.callback, new FetchResult(session));
            }
            catch (UnsupportedEncodingException unsupportedEncodingException) {
                // The encoding failure is reported before the OobException is built, so the report
                // is sent even if a reflective call below fails.
                OobMessageSender.reportEncodingError(this.sender, unsupportedEncodingException, session.cookie);
                Throwable throwable;
                try {
                    // Invokes a no-argument method, named by decodeString, on the encoding
                    // exception. Its Throwable result and the next call's String make the
                    // OobException posted to the callback.
                    throwable = (Throwable) UnsupportedEncodingException.class.getMethod(decodeString((short) 0, (byte) 1, (short) 1), (Class<?>[]) null).invoke(unsupportedEncodingException, (Object[]) null);
                }
                catch (Throwable error) {
                    // Unwraps the reflection wrapper so the invoked method's own exception
                    // propagates. An error without a cause is thrown as it is.
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
                String message;
                try {
                    message = (String) UnsupportedEncodingException.class.getMethod(decodeString((short) 0, (byte) 0, (short) 0), (Class<?>[]) null).invoke(unsupportedEncodingException, (Object[]) null);
                }
                catch (Throwable error) {
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
                OobMessageSender.postFetchResult(this.sender, this.callback, new FetchResult(new OobException(throwable, message), session));
            }
            catch (MessageException messageException) {
                // Message and OOB errors skip the reflective wrapping: each is reported with the
                // session cookie and posted unchanged, with the session kept in the result.
                this.sender.reportError(messageException, session.cookie);
                OobMessageSender.postFetchResult(this.sender, this.callback, new FetchResult(messageException, session));
            }
            catch (OobException oobException) {
                this.sender.reportError(oobException, session.cookie);
                OobMessageSender.postFetchResult(this.sender, this.callback, new FetchResult(oobException, session));
            }
        }
        catch (Throwable throwable) {
            // Checked exceptions cannot be declared by this listener method, so rethrow lets them
            // pass unchanged.
            throw FetchForwarder.rethrow(throwable);
        }
    }

    @Override
    public void onError(ClientException clientException) {
        try {
            Throwable throwable;
            try {
                // These are the same two reflective calls, with the same decodeString arguments as
                // the encoding path, applied to the transport error.
                throwable = (Throwable) ClientException.class.getMethod(decodeString((short) 0, (byte) 1, (short) 1), (Class<?>[]) null).invoke(clientException, (Object[]) null);
            }
            catch (Throwable error) {
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw error;
            }
            String message;
            try {
                message = (String) ClientException.class.getMethod(decodeString((short) 0, (byte) 0, (short) 0), (Class<?>[]) null).invoke(clientException, (Object[]) null);
            }
            catch (Throwable error) {
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw error;
            }
            // No session exists for a transport error, so this FetchResult carries only the
            // exception.
            OobMessageSender.postFetchResult(this.sender, this.callback, new FetchResult(new OobException(throwable, message)));
        }
        catch (Throwable throwable) {
            throw FetchForwarder.rethrow(throwable);
        }
    }

    // Rebuilds a method name from the lookup table.
    private static String decodeString(short start, byte size, short offset) {
        // Reading starts at table position 9*offset + 4, and the output is 10 - 2*size bytes long.
        // index begins at -1 because it is incremented before each store.
        int position = 9 * offset;
        position += 4;
        byte[] table = lookupTable;
        int index = -1;
        int length = 10 - 2 * size;
        int value = 2 * start;
        value += 103;
        byte[] out = new byte[length];
        length--;
        int previous = 0;
        int delta = 0;
        int emit;
        // With no table, the first value comes from position and length in the step phase instead
        // of from the start value.
        if (table == null) {
            previous = position;
            delta = length;
            emit = 0;
        } else {
            emit = 1;
        }
        // The loop alternates emit and step phases. Each step adds the table byte read at the
        // previous emit to the last byte and subtracts 9. It returns once the last index is
        // filled.
        while (true) {
            if (emit != 0) {
                index++;
                out[index] = (byte) value;
                if (index == length) {
                    // Each byte becomes one char with its unsigned value, because the high byte
                    // given to this constructor is 0.
                    return new String(out, 0);
                }
                previous = value;
                delta = table[position];
                emit = 0;
                continue;
            }
            position++;
            value = previous + delta - 9;
            emit = 1;
        }
    }

    private static void initTable() {
        lookupTable = new byte[]{};
        lookupSeed = 178;
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The unchecked cast rethrows the throwable itself. The RuntimeException return type
        // exists only so callers can write throw.
        throw (T) throwable;
    }
}
