/*
 * Wraps a native cipher context opened from a session handle and makes two calls into it through
 * NativeBridge. The constructor opens the context and keeps its pointer in handle2. readSerial and
 * transform each pass that pointer and the caller's input handle, check the native status with
 * CounterVerifier, and build a string from a fixed 18-byte buffer whose used length the native
 * side reports. finalize hands the pointer to NativeReleaser. The static helpers rebuild message
 * strings from built-in tables, and sneakyThrow lets checked failures escape undeclared.
 */
package util.a.y.nativecrypto;

import com.welrotec.idp.mobile.core.IdpException;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import org.bouncycastle.crypto.CryptoException;
import util.sdk.core.crypto.CryptoException2;
import util.auth.mode.PointerAuthInput;
import util.check.SecureCodec;
import util.cipher2.ModularMath;
import util.crypto.ffi.NativeBridge;
import util.crypto.ffi.NativeReleaser;
import util.crypto.ffi.SecureSession;
import util.crypto.ffi.SessionHandle;
import util.status.CounterVerifier;

public class NativeCipher extends SecureSession implements CipherApi {
    /**
     * Native context pointer owned by this instance. The constructor sets it once, and it is
     * cleared after release so a second finalize call frees nothing.
     */
    private Pointer handle2;

    @Override
    public void finalize() {
        try {
            try {
                if (handle2 != null) {
                    NativeReleaser.INSTANCE.release(handle2);
                    handle2 = null;
                }
            } finally {
                // Failures of the parent finalizer are ignored
                try {
                    super.finalize();
                } catch (Throwable e) {
                }
            }
        } catch (Throwable t) {
            // finalize declares no exceptions, so sneakyThrow is what lets a checked throwable
            // from the release step leave unwrapped.
            throw sneakyThrow(t);
        }
    }

    public NativeCipher(SessionHandle handle) {
        super(handle);
        try {
            PointerByReference pointerByReference = new PointerByReference();
            // The native call stores the new context in pointerByReference and returns a status
            // code, which must pass before that pointer is used.
            int res = NativeBridge.INSTANCE.openContext(handle.getHandle(), pointerByReference);
            try {
                CounterVerifier.verifyCounter(res);
            } catch (IdpException e) {
                String message;
                try {
                    // On a failed status, calls a no-argument IdpException method whose name comes
                    // from decodeText, and uses its String result as the IllegalStateException
                    // message.
                    message = (String) IdpException.class.getMethod(decodeText(0, 0, 0)).invoke(e);
                } catch (Throwable reflectionError) {
                    // Reflection wraps errors thrown by the called method, so the underlying cause
                    // is rethrown when there is one, otherwise the reflection error itself.
                    Throwable cause = reflectionError.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw reflectionError;
                }
                throw new IllegalStateException(message);
            }
            // Only reached after the status check passes, so handle2 never holds a pointer from a
            // failed open.
            handle2 = pointerByReference.getValue();
        } catch (Throwable t) {
            // Rethrows the original throwable unwrapped, including checked ones the constructor
            // does not declare.
            throw sneakyThrow(t);
        }
    }

    @Override
    public String readSerial(PointerAuthInput input) throws CryptoException, CryptoException, CryptoException2, IdpException {
        // Fixed 18-byte output buffer. sz carries its capacity in and, after the call, holds the
        // number of bytes written, which must not exceed 18 for the String below.
        byte[] bytes = new byte[16 + 2];
        int[] sz = new int[1];
        sz[0] = bytes.length;
        CounterVerifier.verifyCounter(NativeBridge.INSTANCE.runOperation(handle2, input.getHandle(), bytes, sz));
        // Uses only the first sz[0] bytes, decoded with the platform default charset.
        String T = new String(bytes, 0, sz[0]);
        return T;
    }

    @Override
    public String transform(PointerAuthInput input, String text, String key, int[] IV, byte[][] salt) throws CryptoException, CryptoException, CryptoException2, IdpException {
        // Only text is checked for null here.
        SecureCodec.checkAllNotNull(new Object[]{text});

        // A null IV or salt counts as length zero, so both null pass the check below. For example,
        // three IV entries need exactly three salt arrays.
        int ivLength = IV != null ? IV.length : 0;
        int length = salt != null ? salt.length : 0;

        if (ivLength != length) {
            // The message is rebuilt by unscramble and then interned.
            throw new IllegalStateException(unscramble((byte) 126, 13, "").intern());
        }

        // One slot more than there are salt arrays. It is passed to joinWithTerminators together
        // with the salt arrays.
        int[] saltLengths = new int[length + 1];
        byte[] saltBytes = SecureCodec.joinWithTerminators(salt, saltLengths);
        // Same output rule as readSerial: outLength goes in as capacity and comes back as the
        // number of bytes used.
        byte[] outputBytes = new byte[18];
        int[] outLength = new int[1];
        outLength[0] = outputBytes.length;
        byte[] bytes = SecureCodec.toNullTerminatedBytes(key);
        byte[] data = SecureCodec.toNullTerminatedBytes(text);
        // ivLength tells the native side how many IV entries and salt arrays to read.
        CounterVerifier.verifyCounter(NativeBridge.INSTANCE.runTransform(handle2, input.getHandle(), data, bytes, IV, saltBytes, saltLengths, ivLength, outputBytes, outLength));
        String T = new String(outputBytes, 0, outLength[0]);

        return T;
    }

    /**
     * Sets dataTable, the byte source for decodeText, and dataSeed. It runs once from the static
     * initializer.
     */
    private static void initDecodeTable() {
        dataTable = new byte[]{};
        dataSeed = 0xAB;
    }

    private static byte[] dataTable;
    private static int dataSeed;
    private static char[] table;
    private static char keyChar;

    static {
        // Tables are set at class load, before the constructor can call decodeText or transform
        // can call unscramble.
        initDecodeTable();
        table = new char[]{};
        // keyChar is the width passed to every ModularMath call in unscramble.
        keyChar = (char) 0x04;
    }

    // Rebuilds a string from dataTable, each byte derived from the previous value and the next table entry
    private static String decodeText(int lengthShift, int offsetShift, int seedShift) {
        // Each argument shifts a start value in fixed steps: offsetShift moves the first read
        // index back by four, seedShift raises the starting byte by four, and lengthShift shortens
        // the result by two.
        int p = 3 - (4 * offsetShift);
        byte[] data = dataTable;
        int seed = 4 * seedShift + 103;
        int len = 10 - (2 * lengthShift);
        byte[] b = new byte[len];
        int j = 0;
        if (data == null) {
            // With no table, the seed is lowered by len + 7 before the first byte.
            seed = seed - len - 7;
        }
        while (true) {
            p++;
            // The seed is stored before it is updated, so the first output byte is the starting
            // seed and the table is read len - 1 times, starting at index 4 - 4 * offsetShift.
            b[j++] = (byte) seed;
            if (j == len) {
                // new String(byte[], int) with high byte 0 turns each byte into the char with the
                // same low eight bits.
                return new String(b, 0);
            }
            seed = seed - data[p] - 7;
        }
    }

    // Decodes character pairs through a square lookup table of width keyChar
    private static String unscramble(byte shift, int length, String chars) {
        char[] source = chars != null ? chars.toCharArray() : null;
        char[] values = new char[length];
        // An odd length leaves a final unpaired char, decoded by subtracting shift. The loop then
        // handles only the even prefix.
        if (length % 2 != 0) {
            length--;
            values[length] = (char) (source[length] - shift);
        }
        // With at most one char to pair, the result is what values already holds.
        if (length <= 1) return new String(values);
        for (int i = 0; i < length; i += 2) {
            char first = source[i];
            char second = source[i + 1];
            if (first != second) {
                int a = ModularMath.divide(first, keyChar);
                int am = ModularMath.remainder(first, keyChar);
                int b = ModularMath.divide(second, keyChar);
                int bm = ModularMath.remainder(second, keyChar);
                // Both chars have the same ModularMath.remainder result, so each quotient is
                // stepped back with wrapDecrement before the table lookup.
                if (am == bm) {
                    values[i] = table[ModularMath.multiplyAdd(
                            ModularMath.wrapDecrement(a, keyChar), am, keyChar)];
                    values[i + 1] = table[ModularMath.multiplyAdd(
                            ModularMath.wrapDecrement(b, keyChar), bm, keyChar)];
                } else if (a == b) {
                    // Both chars have the same quotient, so the remainders are stepped back with
                    // wrapDecrement instead.
                    values[i] = table[ModularMath.multiplyAdd(a,
                            ModularMath.wrapDecrement(am, keyChar), keyChar)];
                    values[i + 1] = table[ModularMath.multiplyAdd(b,
                            ModularMath.wrapDecrement(bm, keyChar), keyChar)];
                } else {
                    // Otherwise the two chars swap remainders, and each keeps its own quotient.
                    values[i] = table[ModularMath.multiplyAdd(a, bm, keyChar)];
                    values[i + 1] = table[ModularMath.multiplyAdd(b, am, keyChar)];
                }
            } else {
                // Identical chars skip the table and are decoded like the odd tail, by subtracting
                // shift.
                values[i] = (char) (first - shift);
                values[i + 1] = (char) (second - shift);
            }
        }
        return new String(values);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is tested at runtime and the throwable
        // leaves as it is. The RuntimeException return type only lets callers write throw
        // sneakyThrow(t), since nothing is ever returned.
        throw (T) thrown;
    }
}
