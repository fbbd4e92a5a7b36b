/*
 * Runs one block encryption or decryption through NativeCipher.INSTANCE, using the handles of a
 * context, a key and an auth input. The native output goes into an 18-byte scratch array, and the
 * size it reports is used to copy the result into a new array. In finally, the scratch array is
 * wiped. Native status codes go through NativeChecks.verifyCode, and an IdpException is rethrown
 * as IllegalStateException with a message read reflectively from it. The static counters stateEven
 * and stateOdd are updated along the way.
 */
package util.a.y.cipher;

import com.welrotec.idp.mobile.core.IdpException;

import util.auth.mode.PointerAuthInput;
import util.oath.settings.NativeCipher;
import util.check.NativeChecks;
import util.check.SecureCodec;
import util.crypto.wrap.ContextImpl;
import util.crypto.wrap.NativeHandleWrapper;
import org.bouncycastle.crypto.CryptoException;

public final class BlockFetcher {

    /**
     * Each fetch method updates this and stateOdd modulo 128 from non-negative sums, so both stay
     * in 0..127.
     */
    private static int stateEven;

    private static int stateOdd;

    private static byte[] encodedBytes;

    private static int encodedSeed;

    static {
        // The lookup table is set first, before the counters, so it is in place before either
        // fetch method runs.
        initEncodedBytes();
        stateEven = 0;
        stateOdd = 1;
    }

    public static byte[] fetchBlock(ContextImpl context, NativeHandleWrapper key, PointerAuthInput authInput, int noOfBlocks, int msgLength) throws CryptoException, IdpException {
        int start = stateOdd + 35;
        stateEven = start % 128;
        byte[] array = new byte[18];
        try {
            int[] sizePointer = new int[1];
            sizePointer[0] = array.length;
            // sizePointer starts at the scratch capacity and is overwritten by the native call
            // with the actual output length.
            NativeChecks.verifyCode(NativeCipher.INSTANCE.encryptBlock(context.getHandle(), key.getHandle(), authInput.getHandle(), noOfBlocks, msgLength, array, sizePointer));
            // The copy below indexes the scratch array, so it assumes the reported size is at most
            // 18.
            byte[] result = new byte[sizePointer[0]];
            int index = 0;
            int k = stateEven + 43;
            stateOdd = k % 128;
            while (true) {
                if (!(index < result.length)) {
                    int m = stateOdd + 113;
                    stateEven = m % 128;
                    byte[] output = result;
                    return output;
                }
                int m = stateEven + 59;
                stateOdd = m % 128;
                result[index] = array[index];
                index++;
                int n = stateEven + 27;
                stateOdd = n % 128;
            }
        } catch (IdpException e) {
            // Only IdpException is converted, and its text comes from describe; a CryptoException
            // passes through unchanged.
            throw new IllegalStateException(describe(e));
        } finally {
            // The scratch array is wiped even when the call fails; the returned copy is left to
            // the caller.
            SecureCodec.wipe(array);
        }
    }

    public static byte[] fetchBlockInto(ContextImpl context, NativeHandleWrapper key, PointerAuthInput authInput, int noOfBlocks, int msgLength, byte[] buffer) throws CryptoException, IdpException {
        int start = stateEven + 45;
        stateOdd = start % 128;
        byte[] array = new byte[18];
        try {
            int[] sizePointer = new int[1];
            sizePointer[0] = array.length;
            // The whole caller buffer is passed as input along with its length; the output lands
            // in the scratch array as in fetchBlock.
            NativeChecks.verifyCode(NativeCipher.INSTANCE.decryptBlock(context.getHandle(), key.getHandle(), authInput.getHandle(), noOfBlocks, msgLength, buffer, buffer.length, array, sizePointer));
            byte[] result = new byte[sizePointer[0]];
            int index = 0;
            int k = stateEven + 23;
            stateOdd = k % 128;
            while (true) {
                if (!(index < result.length)) {
                    break;
                }
                int s = stateOdd + 1;
                stateEven = s % 128;
                if (s % 2 == 0) {
                    result[index] = array[index];
                    index++;
                } else {
                    result[index] = array[index];
                    index += 125;
                }
                int t = stateOdd + 29;
                stateEven = t % 128;
            }
            int q = stateOdd + 103;
            stateEven = q % 128;
            byte[] output = result;
            return output;
        } catch (IdpException e) {
            throw new IllegalStateException(describe(e));
        } finally {
            SecureCodec.wipe(array);
        }
    }

    // Calls a String-returning accessor of IdpException that is looked up by an encoded name.
    private static String describe(IdpException e) {
        try {
            Class c1 = IdpException.class;
            byte first = (byte) -1;
            byte second = (byte) (first + 1);
            return (String) c1.getMethod(decodeString(first, second, (byte) second), (Class<?>[]) null).invoke(e, (Object[]) null);
        } catch (Throwable t) {
            // When the accessor itself throws, reflection wraps the exception, so its cause is
            // rethrown instead of the wrapper.
            Throwable cause = t.getCause();
            if (cause != null) {
                throw rethrowUnchecked(cause);
            }
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Builds a string of 10 - 4 * lengthFactor bytes, for example 6 when lengthFactor is 1. The
     * first byte is 103 - 3 * base, and each later byte is the previous one plus the next table
     * entry, starting after offset + 4, minus 7.
     */
    private static String decodeString(int offset, int lengthFactor, short base) {
        byte[] table = encodedBytes;
        int position = 0;
        offset += 4;
        int length = 10 - 4 * lengthFactor;
        int value = 103 - 3 * base;
        byte[] chars = new byte[length];
        length--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (table == null) {
            previous = length;
            delta = value;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                offset++;
                chars[position] = (byte) value;
                if (position++ == length) {
                    // This constructor sets each char to its byte's value with a zero high byte.
                    return new String(chars, 0);
                }
                previous = value;
                delta = table[offset];
                emit = false;
                continue;
            }
            value = previous + delta - 7;
            emit = true;
        }
    }

    private static void initEncodedBytes() {
        encodedBytes = new byte[]{};
        encodedSeed = 113;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
