/*
 * Supplies the device fingerprint as raw bytes by loading it through a FingerprintLoader built on
 * the held source. If loading fails with a DeviceFingerprintException, its code, a string detail
 * and a nested throwable are copied into a FingerprintException and thrown. Any throwable leaving
 * the method, checked or not, is rethrown unchanged through sneakyThrow, so getBytes declares
 * nothing.
 */
package util.oob;

import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintSource;

import util.device2.FingerprintException;
import util.device2.FingerprintLoader;
import util.licensing.sdk.storage.BytesProvider;

final class FingerprintByteSupplier implements BytesProvider {

    final DeviceFingerprintSource source;

    @Override
    public byte[] getBytes() {
        try {
            try {
                // A new loader is built on every call, so nothing from an earlier load is kept
                // here.
                return new FingerprintLoader(source).loadFingerprint();
            } catch (DeviceFingerprintException e) {
                int code = e.getCode();
                // Both values are read through methods looked up by encoded names
                String detail;
                try {
                    // If the reflective call fails, the throwable's cause is rethrown when there
                    // is one, so an exception thrown by the invoked method itself surfaces instead
                    // of its wrapper.
                    detail = (String) DeviceFingerprintException.class
                            .getMethod(decodeText((byte) 0, (byte) 1, (byte) 0), (Class<?>[]) null)
                            .invoke(e, (Object[]) null);
                } catch (Throwable t) {
                    Throwable failureCause = t.getCause();
                    if (failureCause != null) {
                        throw failureCause;
                    }
                    throw t;
                }
                Throwable nested;
                try {
                    nested = (Throwable) DeviceFingerprintException.class
                            .getMethod(decodeText((byte) 0, (byte) 0, (byte) 1), (Class<?>[]) null)
                            .invoke(e, (Object[]) null);
                } catch (Throwable t) {
                    Throwable failureCause = t.getCause();
                    if (failureCause != null) {
                        throw failureCause;
                    }
                    throw t;
                }
                // The error code, detail and nested throwable carry over unchanged into the
                // package's own exception type.
                throw new FingerprintException(code, detail, nested);
            }
        } catch (Throwable t) {
            // This also catches the FingerprintException thrown above and passes it on as is.
            throw sneakyThrow(t);
        }
    }

    private static int stateA;
    private static int stateB;
    private static byte[] encodedBytes;
    private static int encodedSeed;

    // Decodes a string from the encoded byte table
    private static String decodeText(short valueSeed, short indexSeed, short lengthSeed) {

        // The table read position starts at 12 - 9 * indexSeed and moves forward one entry per
        // output byte.
        int r = 12 - 9 * indexSeed;

        int u = 103 - 3 * valueSeed;
        int a = 0;
        byte[] name = encodedBytes;
        // The output length is 10 - 2 * lengthSeed: 10 bytes for a seed of 0, 8 bytes for a seed
        // of 1.
        byte[] buffer = new byte[10 - 2 * lengthSeed];
        int max = buffer.length - 1;

        int rand = 0;
        int b = 0;

        boolean next = false;
        if (name == null) {
            rand = max;
            b = r;
        } else {
            next = true;
        }

        while (true) {
            if (!next) {
                // Each byte after the first is the previous byte minus the current table entry
                // minus 9.
                u = rand + -b - 9;
                next = true;
                continue;
            }

            buffer[a] = (byte) u;
            ++r;
            if (a == max) {
                // The hibyte constructor with 0 turns each byte b into the char (b & 0xff).
                return new String(buffer, 0);
            }
            rand = u;
            a++;
            b = name[r];
            next = false;
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so a checked exception passes without being declared; the
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

    static {
        // The table must be filled before any decodeText call reads it.
        initEncodedBytes();
        stateA = 0;
        stateB = 1;
    }

    private static void initEncodedBytes() {
        encodedBytes = new byte[]{
        };
        encodedSeed = 23;
    }

    FingerprintByteSupplier(DeviceFingerprintSource source) {
        this.source = source;
    }
}
