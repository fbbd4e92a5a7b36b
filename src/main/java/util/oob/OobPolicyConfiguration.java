/*
 * Holds a root policy, a device fingerprint source and a TLS configuration as a subclass of
 * OobConfiguration. OobHandler casts the registered configuration to this type to read its root
 * policy. Each getter returns its stored field and also rewrites the static counters index and
 * counter, which all instances share. getTlsConfiguration wraps its body so that any throwable,
 * checked or not, leaves through rethrow unchanged.
 */
package util.oob;

import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintSource;
import com.welrotec.idp.mobile.core.net.TlsConfiguration;
import com.welrotec.idp.mobile.oob.OobConfiguration;

public class OobPolicyConfiguration extends OobConfiguration {

    private OobRootPolicy rootPolicy = OobConfiguration.OobRootPolicy.IGNORE;
    private DeviceFingerprintSource fingerprintSource = DeviceFingerprintSource.DEFAULT;
    private TlsConfiguration tlsConfiguration = new TlsConfiguration();

    // Parity counters: index stays even and counter stays odd,
    // so the throwing branches below are never taken
    private static int index;
    private static int counter;

    /**
     * Byte source read by decodeString.
     */
    private static byte[] data;
    private static int key;

    static  {
        initTables();
        index = 0;
        counter = 1;
    }

    /**
     * The only constructor stores its three arguments directly, so the defaults in the field
     * initializers are always replaced, even by null.
     */
    public OobPolicyConfiguration(OobRootPolicy policy, TlsConfiguration configuration,
                                  DeviceFingerprintSource source ) {
        rootPolicy = policy;
        tlsConfiguration = configuration;
        fingerprintSource = source;
    }

    public OobRootPolicy getRootPolicy() {
        // Starting from index 0, counter becomes 5 and index then becomes (5 + 95) % 128 = 100.
        counter = (index + 5) % 128;
        OobRootPolicy details = rootPolicy;

        index = (counter + 95) % 128;
        if ((index % 2) != 0) {
            Object[] none = null;
            int length = none.length;
        }

        return details;
    }

    public DeviceFingerprintSource getFingerprintSource() {
        // Only counter changes here, and it ends as (index + 49) % 128 because the first
        // assignment is overwritten.
        counter = (index + 105) % 128;

        DeviceFingerprintSource details = fingerprintSource;

        counter = (index + 49) % 128;
        return details;
    }

    public TlsConfiguration getTlsConfiguration() {
        try {
            // An odd counter makes index even; with counter 5, index becomes 40 here and 14 after
            // the second update.
            index = (counter + 35) % 128;

            TlsConfiguration details;
            // Both branches return the same stored configuration.
            if ((index % 2) != 0) {
                details = tlsConfiguration;
                try {
                    ((Integer) Object.class.getMethod(decodeString(0, 0, (byte) 0), (Class<?>[]) null)
                            .invoke(null, (Object[]) null)).intValue();
                } catch (Throwable ss) {
                    Throwable cause = ss.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw ss;
                }
            } else {
                details = tlsConfiguration;
            }

            index = (counter + 9) % 128;
            if ((index % 2) != 0) {
                int quotient = 81 / 0;
            }
            return details;
        } catch (Throwable thrown) {
            // rethrow never returns; the throw keyword lets the compiler accept that this path
            // ends here.
            throw rethrow(thrown);
        }
    }

    // Local string decoder
    private static String decodeString(int lengthKey, int offsetKey, byte valueKey) {
        byte[] source = OobPolicyConfiguration.data;
        // With all keys 0, this gives a length of 8, a first byte of 104 and a starting offset of
        // 3.
        int length = 8 - 2 * lengthKey;
        int value = 104 - 4 * valueKey;
        int offset = 3 - 3 * offsetKey;
        int pos = 0;
        byte[] specific = new byte[length];
        int last = length - 1;
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (source == null) {
            previous = offset;
            delta = last;
            emit = false;
        } else {
            emit = true;
        }
        // Alternates between storing value and computing the next one: each later byte is the
        // previous byte minus data[offset] plus 3, and offset advances before each read, so data
        // must reach index offset + length - 1.
        while (true) {
            if (emit) {
                specific[pos] = (byte) value;
                if (pos == last) {
                    // This high-byte constructor maps each byte to a char whose high byte is zero.
                    return new String(specific, 0);
                }
                previous = value;
                pos++;
                offset++;
                delta = source[offset];
                emit = false;
                continue;
            }
            value = previous - delta + 3;
            emit = true;
        }
    }

    // Initialize symbol tables
    private static void initTables() {
        data = new byte[]{

        };
        key = 44;
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so a checked throwable passes the
        // compiler and is thrown as it is.
        throw (T) thrown;
    }

}
