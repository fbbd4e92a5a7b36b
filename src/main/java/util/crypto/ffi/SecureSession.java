/*
 * Wraps one native session pointer and turns its calls into strings. The constructor asks
 * NativeCalls.initSession for the pointer using the SessionHandle's handle and keeps it only if
 * CounterVerifier accepts the returned code. Each public operation checks that the
 * PointerAuthInput is non-null, then passes the session pointer, the auth handle and a 100-byte
 * output buffer with an in/out length to a native call. It verifies the code and decodes the
 * written bytes with the platform default charset. finalize hands the pointer to NativeReleaser
 * once. Static counters stateA and stateB are shared by all instances and changed by most calls.
 */
package util.crypto.ffi;

import com.welrotec.idp.mobile.core.IdpException;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import util.auth.mode.PointerAuthInput;
import util.check.SecureCodec;
import util.crypto.ffi.component.ComponentException;
import util.crypto.ffi.errors.OperationException;
import util.crypto.ffi.errors.ValidationException;
import util.status.CounterVerifier;

public class SecureSession {

    /**
     * Filled by initDecodeTable from the static block below, which runs before the counter
     * initializer further down because static initializers execute in textual order.
     */
    private static byte[] decodeTable;
    private static int decodeKey;

    static {
        initDecodeTable();
    }

    protected SessionHandle context;
    /**
     * Null until the constructor's native call succeeds, and reset to null after release so a
     * later finalize call does not release it twice.
     */
    private Pointer handle;

    // Obfuscation counters, advanced on every call; their parity picks the
    // branch taken, some of which raise a runtime exception.
    private static int stateA;
    private static int stateB;
    static {
        stateA = 0;
        stateB = 1;
    }

    public SecureSession(SessionHandle context) {
        try {
            this.context = context;

            PointerByReference refRef = new PointerByReference();

            // initSession writes the new session pointer into refRef; the returned code is checked
            // before that pointer is used.
            int code = NativeCalls.INSTANCE.initSession(context.getHandle(), refRef);

            try {
                CounterVerifier.verifyCounter(code);
            } catch (IdpException e) {
                String reason;
                try {
                    // An IdpException from verification is turned into an IllegalStateException
                    // whose message comes from an IdpException method looked up by a name built
                    // with decodeString.
                    java.lang.reflect.Method m = IdpException.class.getMethod(
                            SecureSession.decodeString((byte) 0, (byte) 0, (short) 0));
                    reason = (String) m.invoke(e);
                } catch (Throwable ite) {
                    Throwable cause = ite.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw ite;
                }
                throw new IllegalStateException(reason);
            }

            // Reached only after verification passes, so a failed init leaves handle null and
            // finalize then releases nothing.
            this.handle = refRef.getValue();
        } catch (Throwable t) {
            // Lets the checked IdpException and any reflection failure leave the constructor
            // without being declared.
            throw SecureSession.rethrow(t);
        }
    }

    // Releases the native handle, then runs the inherited finalizer.
    @Override
    public void finalize() {
        try {
            stateA = (stateB + 31) % 128;
            Throwable failure;
            // A failure while releasing breaks out of this labeled block into the code after it,
            // which still runs the inherited finalizer before throwing that failure.
            release: {
                try {
                    if (handle != null) {
                        stateB = (stateA + 13) % 128;
                        NativeReleaser.INSTANCE.release(handle);
                        handle = null;
                        stateA = (stateB + 99) % 128;
                    }
                } catch (Throwable t) {
                    failure = t;
                    break release;
                }

                boolean finalized = true;
                // A failure of the inherited finalizer on the success path is swallowed; it only
                // decides whether the counter is advanced.
                try {
                    super.finalize();
                } catch (Throwable t) {
                    finalized = false;
                }
                if (finalized) {
                    stateB = (stateA + 119) % 128;
                }

                int step = stateA + 115;
                stateB = step % 128;
                switch (step % 2 == 0 ? 3 : 56) {
                    case 3:
                        ((SecureSession) null).superHashCode();
                        return;
                    default:
                        return;
                }
            }
            try {
                super.finalize();
            } catch (Throwable ignored) {
            }
            throw failure;
        } catch (Throwable t) {
            throw SecureSession.rethrow(t);
        }
    }

    // transform: processBlock call with optional config and data blob.
    public String transform(PointerAuthInput authInput, String message, String config, byte[] data)
            throws OperationException, ValidationException, ComponentException, IdpException {
        int step = stateB + 125;
        stateA = step % 128;

        // Null-guard: auth handle cannot be null
        SecureCodec.checkAllNotNull(new Object[]{authInput});

        // outLen carries the buffer capacity into the native call and the number of bytes written
        // back out; the result is built from that many bytes, so it must not exceed 100.
        byte[] outputBuf = new byte[100];
        int[] outLen = new int[1];
        outLen[0] = outputBuf.length;

        NativeCalls api = NativeCalls.INSTANCE;
        Pointer ctx = handle;
        Pointer authHandle = authInput.getHandle();
        // Lengths are byte counts in the default charset, not character counts: with UTF-8, a
        // one-character "é" gives a length of 2.
        byte[] msgBytes = message.getBytes();
        int msgLen = message.getBytes().length;

        byte[] cfgBytes;
        // A null config is passed to the native call as a null array, not an empty one.
        if (config != null) {
            cfgBytes = config.getBytes();
            stateA = (stateB + 41) % 128;
        } else {
            stateA = (stateB + 117) % 128;
            cfgBytes = null;
            stateB = (stateA + 17) % 128;
        }

        int cfgLen;
        if (config == null) {
            step = stateB + 43;
            stateA = step % 128;
            // An odd counter value passes a length of one for the missing config.
            cfgLen = step % 2 != 0 ? 1 : 0;
            stateB = (stateA + 79) % 128;
        } else {
            cfgLen = config.getBytes().length;
            stateB = (stateA + 119) % 128;
        }

        byte[] safeData;
        // A null data blob is passed as null with a dataLen of 0; a non-null blob is passed as is,
        // not copied.
        if (data == null) {
            step = stateB + 13;
            stateA = step % 128;
            safeData = null;
            if (step % 2 != 0) {
                if (41 / 0 == 1) {
                }
            }
            stateA = (stateB + 67) % 128;
        } else {
            safeData = data;
            stateB = (stateA + 111) % 128;
        }

        int dataLen;
        if (data != null) {
            dataLen = data.length;
            stateA = (stateB + 101) % 128;
        } else {
            stateA = (stateB + 53) % 128;
            dataLen = 0;
        }

        // verifyCounter rejects a failing code by throwing, so the output buffer is read only
        // after a successful call.
        CounterVerifier.verifyCounter(
                api.processBlock(ctx, authHandle, msgBytes, msgLen, cfgBytes, cfgLen, safeData, dataLen, outputBuf, outLen));

        String result = new String(outputBuf, 0, outLen[0]);
        step = stateA + 49;
        stateB = step % 128;
        switch (step % 2 == 0 ? 9 : 10) {
            case 10:
                return result;
            default:
                ((SecureSession) null).superHashCode();
                return result;
        }
    }

    // queryInfo: processUpdate call without message, config or data.
    public String queryInfo(PointerAuthInput authInput)
            throws OperationException, ValidationException, ComponentException, IdpException {

        // Null-guard before touching native
        SecureCodec.checkAllNotNull(new Object[]{authInput});

        byte[] outputBuf = new byte[100];
        int[] outLen = new int[1];
        outLen[0] = outputBuf.length;

        // Unlike transform, no message, config or data is sent, only the two handles and the
        // output buffer.
        int code = NativeCalls.INSTANCE.processUpdate(handle, authInput.getHandle(), outputBuf, outLen);

        CounterVerifier.verifyCounter(code);

        String result = new String(outputBuf, 0, outLen[0]);
        int step = stateA + 1;
        stateB = step % 128;
        switch (step % 2 == 0 ? 1 : 0) {
            case 1:
                ((SecureSession) null).superHashCode();
                return result;
            default:
                return result;
        }
    }

    // digestAll: processStream with String[] — joins segments and tracks segment lengths.
    public String digestAll(PointerAuthInput authInput, String[] segments)
            throws OperationException, ValidationException, ComponentException, IdpException {

        // Null-guard for both handle and segment array
        SecureCodec.checkAllNotNull(new Object[]{authInput});
        // Both the array and the auth input must be non-null before any native memory is touched.
        SecureCodec.checkArrayNotNull(segments);

        // One length slot per segment is handed to joinStringsWithTerminators along with the
        // segments; the same array and the segment count then go to processStream with the joined
        // buffer.
        int[] lengths = new int[segments.length];
        byte[] flatBuf = SecureCodec.joinStringsWithTerminators(segments, lengths);

        byte[] outputBuf = new byte[100];
        int[] outLen = new int[1];
        outLen[0] = outputBuf.length;

        int code = NativeCalls.INSTANCE.processStream(handle, authInput.getHandle(), flatBuf, lengths, segments.length, outputBuf, outLen);

        CounterVerifier.verifyCounter(code);

        String result = new String(outputBuf, 0, outLen[0]);
        int step = stateB + 91;
        stateA = step % 128;
        switch (step % 2 != 0 ? 86 : 56) {
            case 86:
                if (81 / 0 == 1) {
                }
                return result;
            default:
                return result;
        }
    }

    // invokeWith — processFinal wrapper.
    public String invokeWith(PointerAuthInput authInput, String message)
            throws OperationException, ValidationException, ComponentException, IdpException {

        // Null-guard on authInput
        SecureCodec.checkAllNotNull(new Object[]{authInput});

        byte[] outputBuf = new byte[100];
        int[] outLen = new int[1];
        outLen[0] = outputBuf.length;

        // message must be non-null: getBytes on null throws NullPointerException before the native
        // call, since only authInput is null-checked.
        int code = NativeCalls.INSTANCE.processFinal(handle, authInput.getHandle(), message.getBytes(), message.getBytes().length, outputBuf, outLen);

        CounterVerifier.verifyCounter(code);

        String result = new String(outputBuf, 0, outLen[0]);
        int step = stateB + 47;
        stateA = step % 128;
        if (step % 2 != 0) {
            if (60 / 0 == 1) {
            }
        }
        return result;
    }

    // Decodes an obfuscated string from the lookup table.
    @SuppressWarnings("deprecation")
    private static String decodeString(byte offset, byte seed, short length) {
        // Builds 3 * length + 10 bytes; length 2, for example, gives 16. With a table, the first
        // byte is 103 - 2 * offset and each following byte is the previous byte minus the table
        // entry read at maskIndex, minus 7. Reading starts at index 2 * seed + 4 and advances by
        // one each step. Without a table, the loop begins by subtracting lastIndex instead.
        int lastIndex = 3 * length + 10;
        int value = 103 - 2 * offset;
        int outIndex = 0;
        byte[] masks = decodeTable;
        int maskIndex = 2 * seed + 4;
        byte[] result = new byte[lastIndex];
        lastIndex--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (masks == null) {
            previous = value;
            delta = lastIndex;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                result[outIndex] = (byte) value;
                if (outIndex++ == lastIndex) {
                    // The deprecated String(byte[], int) constructor with a high byte of 0 maps
                    // each byte b to the character b & 0xff, independent of charset.
                    return new String(result, 0);
                }
                previous = value;
                delta = masks[maskIndex];
                emit = false;
                continue;
            }
            maskIndex++;
            value = previous - delta - 7;
            emit = true;
        }
    }

    private static void initDecodeTable() {
        // Leaves the table empty; decodeKey is set here but not read by any method in this class.
        decodeTable = new byte[]{};
        decodeKey = 124;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Invoked on a null reference to raise a NullPointerException.
    private int superHashCode() {
        return super.hashCode();
    }

}
