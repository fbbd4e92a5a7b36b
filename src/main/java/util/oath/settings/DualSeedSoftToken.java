/*
 * Wraps an OATH soft token whose configuration must carry flag bit 64, and adds a key selection
 * that opens a native storage session. The constructor checks the flag after the parent
 * constructor has run. selectKey accepts index 0 or 1, asks StorageHandler.INSTANCE to open a
 * session on the handle of the parent's ContextImpl configuration, and keeps the returned pointer
 * wrapped in a NativeStorageException. getConfig returns that wrapper instead of the parent's
 * configuration, so callers must call selectKey first, and a successful selection cannot be
 * repeated on the same instance.
 */
package util.oath.settings;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.otp.oath.soft.DualSeedSoftOathToken;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import util.fingerprint.CardContext;
import util.crypto.wrap.NativeHandleWrapper;
import util.check.NativeChecks;
import util.crypto.wrap.ContextImpl;
import util.net.proto.CodedException;
import util.a.y.storage.NativeStorageException;
import util.a.y.storage.StorageHandler;

public class DualSeedSoftToken extends SoftOathToken2
        implements DualSeedSoftOathToken {

    /**
     * Set only by a successful selectKey and never cleared here; null means no key is selected,
     * which makes getConfig throw and lets selectKey go ahead.
     */
    private NativeStorageException storageException;
    /**
     * Assigned once in the static block from StorageHandler.INSTANCE and shared by every instance.
     */
    private static StorageHandler nativeApi;
    /**
     * XORed into every character decodeString produces; initDecodeKey sets it during class
     * initialization, and it is 0 before that.
     */
    private static long decodeKey;
    // control-flow counters used by the opaque branches below
    private static int flowState;
    private static int flowIndex;
    private static byte[] stringTable;
    private static int stringTableOffset;
    /**
     * Read by selectKey at index 3 and by decodeEncodedName from an offset derived from its third
     * argument.
     */
    private static byte[] encodedTable;
    private static int encodedTableOffset;

    static {
        // Both tables are set before the counters and the key. Starting from flowIndex 1, the last
        // step gives flowState (1 + 37) % 128 = 38.
        initEncodedTable();
        initStringTable();
        flowState = 0;
        flowIndex = 1;
        initDecodeKey();
        nativeApi = StorageHandler.INSTANCE;
        int next = flowIndex + 37;
        flowState = next % 128;
    }

    public DualSeedSoftToken(String id, CardContext config,
            NativeHandleWrapper session) throws IdpStorageException,
            PasswordManagerException, DeviceFingerprintException,
            CodedException {

        super(id, config, session);
        // Bit 64 (0x40) must be set: flags 0x41 mask to 64 and construction continues, while 0x01
        // masks to 0 and the constructor throws after the parent constructor has already run.
        if ((config.getFlags() & 64) != 64) {
            throw new IllegalStateException(
                    decodeString("").intern());
        }
    }

    @Override
    public CardContext getConfig() {
        // With flowIndex at its initial 1, the sum is 58, which is even, so the branch below is
        // skipped. Later values depend on earlier calls, because the counters are shared statics.
        int next = flowIndex + 57;
        flowState = next % 128;
        if (next % 2 != 0) {
            // deliberately throws ArithmeticException
            int trap = 39 / 0;
        }
        if (this.storageException == null) {
            throw new IllegalStateException(
                    decodeString("").intern());
        }
        NativeStorageException current = this.storageException;
        next = flowState + 51;
        flowIndex = next % 128;
        if (next % 2 == 0) {
            // deliberately throws ArithmeticException
            int trap = 13 / 0;
        }
        // The value returned is the wrapper that selectKey stored, handed out as a CardContext,
        // not the configuration the parent was built with.
        return current;
    }

    @Override
    public void selectKey(int keyIndex) throws IdpException {
        try {
            int next = flowState + 59;
            flowIndex = next % 128;
            // Only 0 and 1 pass these two checks: -1 fails here and 2 fails at the next one.
            if (keyIndex < 0) {
                throw new IllegalArgumentException(
                        decodeString("").intern());
            }
            next = flowState + 89;
            flowIndex = next % 128;
            if (keyIndex > 1) {
                throw new IllegalArgumentException(
                        decodeString("").intern());
            }

            // A failed open leaves the field null, so the call may be retried; after a success,
            // every further call throws.
            if (this.storageException != null) {
                throw new IllegalStateException(
                        decodeString("").intern());
            }
            PointerByReference nativeRef = new PointerByReference();
            // super.getConfig() is needed because this class's getConfig would throw while
            // storageException is still null. The parent's configuration must be a ContextImpl, or
            // the cast throws ClassCastException.
            int result = nativeApi.openSession(nativeRef,
                    ((ContextImpl) super.getConfig()).getHandle(),
                    keyIndex);
            try {
                // A failing result code comes out as a CodedException. Its code and message are
                // carried into an IdpException with code 1010, and the original is kept as the
                // cause.
                NativeChecks.checkResult(result);
            } catch (CodedException e) {
                int code = e.getCode();
                String message;
                try {
                    // the message getter is looked up by an encoded name
                    byte nameLength = (byte) (encodedTable[3] + 1);
                    message = (String) CodedException.class
                            .getMethod(decodeEncodedName(nameLength, (byte) nameLength,
                                    (byte) encodedTable[3]), (Class<?>[]) null)
                            .invoke(e, (Object[]) null);
                } catch (Throwable reflectionError) {
                    // Reflection wraps an error thrown by the invoked getter, so the cause is
                    // thrown when there is one; otherwise the lookup error itself propagates.
                    Throwable cause = reflectionError.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw reflectionError;
                }
                throw new IdpException(1010, code, e, message);
            }
            next = flowState + 65;
            flowIndex = next % 128;
            // The pointer is read and stored only after checkResult passes, so a failed open never
            // sets storageException.
            Pointer nativePtr = nativeRef.getValue();
            this.storageException = new NativeStorageException(nativePtr);
            next = flowState + 21;
            flowIndex = next % 128;
            next = flowIndex + 103;
            flowState = next % 128;
            if (next % 2 != 0) {
                // deliberately throws NullPointerException
                int trap = ((Object[]) null).length;
            }
        } catch (Throwable t) {
            // rethrow passes checked exceptions such as IdpException, and unchecked ones, through
            // unchanged.
            throw rethrow(t);
        }
    }

    // decodes an obfuscated string constant
    private static String decodeString(String encodedStr) {
        // The first character is a seed. Each later character at position i is XORed with i times
        // the seed and with decodeKey, and the char cast keeps the low 16 bits, so n input
        // characters yield n - 1. For i = 2 and seed s, the mask is 2s ^ decodeKey.
        try {
            int next = flowIndex + 125;
            flowState = next % 128;
            if (next % 2 != 0) {
                try {
                    ((Integer) Object.class
                            .getMethod(decodeTableString((byte) 0, (byte) 0, (byte) 0), (Class<?>[]) null)
                            .invoke(null, (Object[]) null)).intValue();
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            char[] chars = null;
            if (encodedStr != null) {
                chars = encodedStr.toCharArray();
                next = flowState + 95;
                flowIndex = next % 128;
            }
            char first = chars[0];
            char[] decoded = new char[chars.length - 1];
            for (int index = 1; index < chars.length; index++) {
                next = flowIndex + 113;
                flowState = next % 128;
                decoded[index - 1] = (char) (int) (chars[index] ^ index * first ^ decodeKey);
            }
            return new String(decoded);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    static void initDecodeKey() {
        decodeKey = 4857608880941414232L;
    }

    // builds a name from the string table
    private static String decodeTableString(byte lengthSeed, byte offsetSeed, byte valueSeed) {
        // Output length is 4 * lengthSeed + 8 bytes, so seed 0 gives 8 and seed 1 gives 12. Each
        // byte after the first is the previous value plus the next table entry plus 3, truncated
        // to a byte. The first entry read is table[4 - 3 * offsetSeed].
        int length = 4 * lengthSeed + 8;
        int value = 3 * valueSeed + 104;
        byte[] table = stringTable;
        int offset = 3 - 3 * offsetSeed;
        byte[] out = new byte[length];
        int count = 0;
        if (table == null) {
            value = value + offset + 3;
        }
        while (true) {
            out[count++] = (byte) value;
            offset++;
            if (count == length) {
                // String(byte[], int hibyte) builds each char from one byte with a high byte of 0.
                return new String(out, 0);
            }
            value = value + table[offset] + 3;
        }
    }

    private static void initStringTable() {
        stringTable = new byte[0];
        stringTableOffset = 59;
    }

    // builds a name from the encoded table
    private static String decodeEncodedName(int lengthSeed, short valueSeed, short offsetSeed) {
        // Length is 3 * lengthSeed + 10 bytes. Values start at 4 * valueSeed + 103, and each later
        // byte is the previous value minus the next table entry minus 7. Reads begin at index
        // offsetSeed + 5, because the offset is increased before the first read.
        int offset = offsetSeed + 4;
        byte[] table = encodedTable;
        int value = 4 * valueSeed + 103;
        int count = 0;
        int length = 3 * lengthSeed + 10;
        byte[] out = new byte[length];
        if (table == null) {
            value = length - value - 7;
        }
        while (true) {
            out[count++] = (byte) value;
            offset++;
            if (count == length) {
                return new String(out, 0);
            }
            value = value - table[offset] - 7;
        }
    }

    private static void initEncodedTable() {
        encodedTable = new byte[0];
        encodedTableOffset = 157;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Type erasure makes the cast do nothing at run time, so the original throwable escapes.
        // The RuntimeException return type only lets callers write throw rethrow(t), so the
        // compiler sees that branch end.
        throw (T) thrown;
    }
}
