/*
 * Implements a fingerprint and biometric authentication mode backed by a blob store of
 * per-endpoint entries. authenticate checks that the platform supports biometrics, hex-decodes the
 * endpoint and passes it with the input's handle to a native encoder, then checks the returned
 * code. reset removes an endpoint's entry, first handing any stored alias to a reflectively
 * resolved instance; invalidate and clearAll both go through reset. Storage failures are rewrapped
 * as IdpAuthException, with cause and message read reflectively by names built from a static byte
 * table, and the static initializer must fill that table before any method runs.
 */
package util.fingerprint2;

import android.os.Build;

import com.welrotec.idp.mobile.authentication.AuthInput;
import com.welrotec.idp.mobile.authentication.IdpAuthException;
import com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintAuthMode;
import com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintException;
import com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintRuntimeException;
import com.welrotec.idp.mobile.authentication.mode.biometric.BiometricAuthMode;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpStorageException;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import util.biometric.BiometricChecker;
import util.check.NativeChecks;
import util.check.SecureCodec;
import util.strings.HexCodec;
import util.auth.mode.AuthModeSession;
import util.auth.mode.PointerAuthInput;
import util.auth.mode.SessionValidator;
import util.core.internal.reflect.ClassResolver;

/**
 * Serves as its own SessionValidator through getCallback, so isValid and invalidate use the same
 * store and the same reset logic as the rest of this class.
 */
public class BiometricAuthImpl implements BioFingerprintAuthMode, BiometricAuthMode, AuthModeSession, SessionValidator {

    /**
     * Read by decryptLookupName, which reads the byte at index 2 and, in its loop, the bytes from
     * index head + 5 onward.
     */
    private static byte[] lookupBytes;

    private static int seed;

    /**
     * Subtracted from every decoded char in decryptString; the static block sets it after
     * initTables.
     */
    private static int xorKey;

    static {
        // Runs before any other code in this class, so the table exists before any name lookup.
        initTables();
        xorKey = 147;
    }

    private static void initTables() {
        /* Table of bytes for reflected method lookup. */
        lookupBytes = new byte[]{};
        seed = 59;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public SessionValidator getCallback() {
        // Returns this instance, so validator calls land on isValid and invalidate below.
        return this;
    }

    @Override
    public boolean isValid(String endpoint) throws IdpAuthException {
        // The result is true only when the store holds an entry keyed by endpoint; any exception
        // from the check is rewrapped.
        BlobStore blobStore = StoreProvider.getStore();
        SecureCodec.checkAllNotNull(new Object[]{blobStore});
        try {
            return blobStore.containsEntry(endpoint);
        } catch (Exception e) {
            // A plain Exception carries no error code, so its hash code is used as the code.
            int code = e.hashCode();
            Throwable cause;
            try {
                byte first = 0;
                byte second = (byte) (first - 1);
                // Reads a property of e reflectively, using a method name built from the lookup
                // table; failures are unwrapped through getCause so the underlying error
                // propagates.
                cause = (Throwable) Exception.class
                        .getMethod(decryptLookupName(first, second, (byte) (second + 1)), (Class<?>[]) null)
                        .invoke(e, (Object[]) null);
            } catch (Throwable t) {
                Throwable inner = t.getCause();
                // sneakyThrow never returns; the throw keyword only tells the compiler that this
                // branch ends.
                throw sneakyThrow(inner != null ? inner : t);
            }
            String message;
            try {
                byte head = lookupBytes[2];
                message = (String) Exception.class
                        .getMethod(decryptLookupName((byte) 0, head, (byte) (head - 5)), (Class<?>[]) null)
                        .invoke(e, (Object[]) null);
            } catch (Throwable t) {
                Throwable inner = t.getCause();
                throw sneakyThrow(inner != null ? inner : t);
            }
            // The original exception goes along as an argument, next to the code, cause and
            // message taken from it.
            throw new IdpAuthException(code, cause, message, new Object[]{e});
        }
    }

    @Override
    public void invalidate(String resourceName) throws IdpAuthException {
        try {
            // A missing or empty resourceName therefore fails exactly as it would in reset.
            this.reset(resourceName);
        } catch (Exception e) {
            int code = e.hashCode();
            Throwable cause;
            try {
                byte first = 0;
                byte second = (byte) (first - 1);
                cause = (Throwable) Exception.class
                        .getMethod(decryptLookupName(first, second, (byte) (second + 1)), (Class<?>[]) null)
                        .invoke(e, (Object[]) null);
            } catch (Throwable t) {
                Throwable inner = t.getCause();
                throw sneakyThrow(inner != null ? inner : t);
            }
            String message;
            try {
                byte head = lookupBytes[2];
                message = (String) Exception.class
                        .getMethod(decryptLookupName((byte) 0, head, (byte) (head - 5)), (Class<?>[]) null)
                        .invoke(e, (Object[]) null);
            } catch (Throwable t) {
                Throwable inner = t.getCause();
                throw sneakyThrow(inner != null ? inner : t);
            }
            throw new IdpAuthException(code, cause, message, new Object[]{e});
        }
    }

    @Override
    public void authenticate(String endPoint, AuthInput authInput) throws IdpAuthException {
        // Validate provided parameters
        SecureCodec.checkAllNotNull(new Object[]{endPoint});
        SecureCodec.checkAllNotNull(new Object[]{authInput});
        // From API 28 on, a nonzero BiometricChecker status fails with code 11. Below 28, API
        // levels under 23 fail with 6200, and higher levels need FingerprintChecker support or
        // fail with 6202. For example, API 26 skips the first branch, passes the level check and
        // depends on fingerprint support.
        if (Build.VERSION.SDK_INT >= 28) {
            if (new BiometricChecker().getBiometricStatus() != 0) {
                throw new IdpAuthException(11, decryptString(24, 240, "", 31, false).intern(), new Object[0]);
            }
        } else {
            if (Build.VERSION.SDK_INT < 23) {
                throw new BioFingerprintRuntimeException(6200, decryptString(13, 235, "", 45, true).intern(), null);
            }
            if (!new FingerprintChecker().isSupported()) {
                throw new IdpAuthException(6202, decryptString(15, 241, "", 33, false).intern(), new Object[0]);
            }
        }
        // Created before the try block so that the finally block can wipe it on every exit.
        FingerprintAuth auth = new FingerprintAuth(endPoint);
        SecureCodec.checkAllNotNull(new Object[]{auth});
        try {
            // endPoint must be hex text. authInput must be a PointerAuthInput, otherwise the cast
            // throws a ClassCastException that neither catch block handles.
            byte[] endpoint = HexCodec.fromHex(endPoint);
            int res = NativeBridge.instance.encode(((PointerAuthInput) authInput).getHandle(), endpoint, endpoint.length);
            // Any IdpException or DecodeException from this check or from the native call is
            // converted in the catch blocks below.
            NativeChecks.verifyCode(res);
        } catch (IdpException e) {
            // Unlike the Exception paths above, this keeps the exception's own code and passes e
            // itself as the cause.
            int code = e.getCode();
            String message;
            try {
                byte head = lookupBytes[2];
                message = (String) IdpException.class
                        .getMethod(decryptLookupName((byte) 0, head, (byte) (head - 5)), (Class<?>[]) null)
                        .invoke(e, (Object[]) null);
            } catch (Throwable t) {
                Throwable inner = t.getCause();
                throw sneakyThrow(inner != null ? inner : t);
            }
            throw new IdpAuthException(code, e, message, new Object[0]);
        } catch (util.error.DecodeException e) {
            throw new IdpAuthException(e.getCode(), e, e.getMessage(), new Object[0]);
        } finally {
            // Wipes the auth object on success and on failure alike.
            if (null != auth) auth.wipe();
        }
    }

    @Override
    public void reset(String resourceName) throws IdpAuthException {
        // resourceName must not be empty.
        SecureCodec.checkAllStringsNotEmpty(resourceName);
        try {
            BlobStore blobStore = StoreProvider.getStore();
            SecureCodec.checkAllNotNull(new Object[]{blobStore});
            // A missing entry is an error rather than a no-op, so resetting the same name twice
            // fails the second time.
            if (!blobStore.containsEntry(resourceName)) {
                throw new BioFingerprintException(4000, 6214, decryptString(22, 241, "", 22, false).intern());
            }
            Map<?, ?> row = blobStore.loadEntries(resourceName);
            SecureCodec.checkAllNotNull(new Object[]{row});
            // The alias stored in the key-alias column is handed over only when it holds at least
            // one byte; an empty array skips the hand-over but the entry is still removed.
            byte[] value = (byte[]) row.get(BlobStore.ColumnName.KEYSTORE_INTERNAL_KEY_ALIAS.getName());
            if (0 < value.length) {
                // Decodes with the platform default charset.
                String str = new String(value);
                SecureCodec.checkAllStringsNotEmpty(str);
                // Hand the stored value over to a reflectively resolved instance
                Object target;
                try {
                    target = ((Class<?>) ClassResolver.resolve(12, '\0', 12))
                            .getMethod("", (Class<?>[]) null)
                            .invoke(null, (Object[]) null);
                } catch (Throwable t) {
                    Throwable inner = t.getCause();
                    throw sneakyThrow(inner != null ? inner : t);
                }
                try {
                    ((Class<?>) ClassResolver.resolve(12, '\0', 12))
                            .getMethod("", String.class)
                            .invoke(target, new Object[]{str});
                } catch (Throwable t) {
                    Throwable inner = t.getCause();
                    throw sneakyThrow(inner != null ? inner : t);
                }
            }
            // Removal comes after the hand-over, so if the hand-over throws, the entry stays in
            // the store.
            blobStore.removeEntry(resourceName);
            // When this removal empties the store, a second no-argument method is invoked on the
            // resolved instance.
            if (blobStore.listKeys().isEmpty()) {
                // Last entry gone: notify the reflectively resolved instance
                Object target;
                try {
                    target = ((Class<?>) ClassResolver.resolve(12, '\0', 12))
                            .getMethod("", (Class<?>[]) null)
                            .invoke(null, (Object[]) null);
                } catch (Throwable t) {
                    Throwable inner = t.getCause();
                    throw sneakyThrow(inner != null ? inner : t);
                }
                try {
                    ((Class<?>) ClassResolver.resolve(12, '\0', 12))
                            .getMethod("", (Class<?>[]) null)
                            .invoke(target, (Object[]) null);
                } catch (Throwable t) {
                    Throwable inner = t.getCause();
                    throw sneakyThrow(inner != null ? inner : t);
                }
            }
        } catch (IdpStorageException e) {
            // Storage errors keep their own code, while cause and message are read reflectively as
            // in isValid.
            int code = e.getCode();
            Throwable cause;
            try {
                byte first = 0;
                byte second = (byte) (first - 1);
                cause = (Throwable) IdpStorageException.class
                        .getMethod(decryptLookupName(first, second, (byte) (second + 1)), (Class<?>[]) null)
                        .invoke(e, (Object[]) null);
            } catch (Throwable t) {
                Throwable inner = t.getCause();
                throw sneakyThrow(inner != null ? inner : t);
            }
            String message;
            try {
                byte head = lookupBytes[2];
                message = (String) IdpStorageException.class
                        .getMethod(decryptLookupName((byte) 0, head, (byte) (head - 5)), (Class<?>[]) null)
                        .invoke(e, (Object[]) null);
            } catch (Throwable t) {
                Throwable inner = t.getCause();
                throw sneakyThrow(inner != null ? inner : t);
            }
            throw new IdpAuthException(code, cause, message, new Object[]{e});
        }
    }

    public void clearAll() throws IdpAuthException {
        try {
            Set<?> endpoints = StoreProvider.getStore().listKeys();
            // A null key set means there is nothing to clear.
            if (null == endpoints) return;
            Iterator<?> iterator = endpoints.iterator();
            while (iterator.hasNext()) {
                // Each key goes through the full reset, so the alias hand-over and the empty-store
                // step run for it as well.
                reset((String) iterator.next());
            }
        } catch (IdpStorageException e) {
            int code = e.getCode();
            Throwable cause;
            try {
                byte first = 0;
                byte second = (byte) (first - 1);
                cause = (Throwable) IdpStorageException.class
                        .getMethod(decryptLookupName(first, second, (byte) (second + 1)), (Class<?>[]) null)
                        .invoke(e, (Object[]) null);
            } catch (Throwable t) {
                Throwable inner = t.getCause();
                throw sneakyThrow(inner != null ? inner : t);
            }
            String message;
            try {
                byte head = lookupBytes[2];
                message = (String) IdpStorageException.class
                        .getMethod(decryptLookupName((byte) 0, head, (byte) (head - 5)), (Class<?>[]) null)
                        .invoke(e, (Object[]) null);
            } catch (Throwable t) {
                Throwable inner = t.getCause();
                throw sneakyThrow(inner != null ? inner : t);
            }
            throw new IdpAuthException(code, cause, message, new Object[]{e});
        }
    }

    /* Shifts each char, rotates the result left by shift and optionally reverses it. */
    private static String decryptString(int shift, int offset, String cipherText, int length, boolean reverse) {
        // Each output char is offset + input char - xorKey, wrapping modulo 65536; for example,
        // offset 240 and input char 100 give 240 + 100 - 147 = 193.
        char[] chars = (cipherText != null) ? cipherText.toCharArray() : null;
        int index = 0;
        char[] dest = new char[length];
        while (index < length) {
            dest[index] = (char) (offset + chars[index]);
            dest[index] -= xorKey;
            index++;
        }

        // Rotates left by shift: with length 5 and shift 2, "abcde" becomes "cdeab", because the
        // first two chars move to the end. shift must not exceed length, or arraycopy throws.
        if (shift > 0) {
            char[] copy = new char[length];
            System.arraycopy(dest, 0, copy, 0, length);
            System.arraycopy(copy, 0, dest, length - shift, shift);
            System.arraycopy(copy, shift, dest, 0, length - shift);
        }

        // Reversal is applied after the rotation, so the order of these steps matters.
        if (reverse) {
            char[] reversed = new char[length];
            int i = 0;
            while (i < length) {
                reversed[i] = dest[length - i - 1];
                i++;
            }
            dest = reversed;
        }
        String result = new String(dest);
        return result;
    }

    /* Builds a method name from the lookup table, each byte derived from the previous one. */
    private static String decryptLookupName(byte offset, byte head, byte length) {
        int pos = 0;
        // current is incremented before each read, so table reads start at head + 5.
        int current = head + 4;
        byte[] data = lookupBytes;
        // The output holds 2 * length + 8 bytes, so length 3 gives 14 bytes; the decrement below
        // turns size into the last index.
        int size = 2 * length + 8;
        // The first byte is 3 * offset + 103, so offset 0 gives 103.
        int value = 3 * offset + 103;
        byte[] buf = new byte[size];
        size--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (data == null) {
            previous = current;
            delta = size;
            emit = false;
        } else {
            // With a table present, the loop begins by emitting the first byte.
            emit = true;
        }
        while (true) {
            if (emit) {
                current++;
                buf[pos] = (byte) value;
                if (pos == size) {
                    // This constructor places each byte in a char's low half with a zero high
                    // byte.
                    return new String(buf, 0);
                }
                previous = value;
                pos++;
                // The next table byte becomes the step that derives the following output byte.
                delta = data[current];
                emit = false;
                continue;
            }
            // Each later byte is the previous byte minus delta minus 9; for example, previous 103
            // and delta 2 give 92, which is then cast to a byte.
            value = previous + -delta - 9;
            emit = true;
        }
    }

    /* Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so the throwable is rethrown unchanged,
        // and checked exceptions need no throws declaration.
        throw (T) thrown;
    }
}
