/*
 * Holds the settings a license client needs and hands them out through getters: a public key,
 * Android context, app id, token and service name, plus an optional secret, listener, storage,
 * preferences, reporter, host lists, connection settings with a trust manager, and a retry count.
 * Builder checks the required values in its constructor, collects optional ones through chained
 * setters, and build() copies every field once into LicenseClient's final fields. Most methods
 * also advance static integer counters modulo 128 whose parity picks between two code paths; these
 * counters are shared by every instance and thread. String constants are produced at run time by
 * private decoders.
 */
package util.licensing;

import android.app.Activity;
import android.content.Context;

import java.math.BigInteger;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.List;

import javax.net.ssl.X509TrustManager;

import util.licensing.sdk.connection.ConnectionSettings;
import util.cipher2.BlockMixer;
import util.licensing.sdk.report.Reporter;
import util.licensing.sdk.storage.ByteSupplier;
import util.licensing.sdk.storage.BytesProvider;
import util.a.y.transport.ClientException;
import util.a.y.transport.LicenseListener;

public class LicenseClient {

    /**
     * Per-character offset used by decode: subtracted on the adding path and added on the other;
     * the static initializer sets it to 9.
     */
    private static int xorKey;
    /**
     * stateA and stateB are updated crosswise: a method adds an odd constant to one counter and
     * stores the sum modulo 128 in the other, so both stay in 0..127. For example, stateA 0 plus
     * 37 gives 37, so stateB becomes 37 and the odd-sum branch is taken.
     */
    private static int stateA = 0;
    private static int stateB = 1;

    static {
        xorKey = 9;
    }

    private final PublicKey publicKey;
    private final Context context;
    private final String token, secret, appId;
    private final LicenseListener listener;
    private final ByteSupplier storage;
    private final int retryCount;
    private final BytesProvider preferences;
    private final String serviceName;
    private final List<String> hosts, fallbackHosts;
    private final X509TrustManager trustManager;
    private final Reporter reporter;
    private final ConnectionSettings serverConfig;

    /**
     * Reached only through Builder.build(). The required fields were already checked by the
     * Builder constructor; the optional ones may still be null here.
     */
    private LicenseClient(Builder builder) {
        publicKey = builder.publicKey;
        context = builder.context;
        token = builder.token;
        secret = builder.secret;
        appId = builder.appId;
        listener = builder.listener;
        storage = builder.storage;
        preferences = builder.preferences;
        serviceName = builder.serviceName;
        serverConfig = builder.serverConfig;
        trustManager = builder.trustManager;
        hosts = builder.hosts;
        fallbackHosts = builder.fallbackHosts;
        reporter = builder.reporter;
        retryCount = builder.retryCount;
    }

    /**
     * Decodes a seven-character constant with reversal, shift 114 and rotation 3, then interns it
     * so equal results share one String instance. The counter updates are its only other effect.
     */
    public String decryptString() {
        int i = 2 % 2;
        int i1 = stateA + 37;
        stateB = i1 % 128;
        if (i1 % 2 == 0) {
        }
        String intern = decode(true, 114, 3, 7, "").intern();
        int i2 = stateB + 25;
        stateA = i2 % 128;
        if (i2 % 2 != 0) {
        }
        return intern;
    }

    /**
     * Gets the token
     *
     * @return token supplied to client via {@link Builder#Builder}
     */
    public String getToken() {
        // Returns the token fixed at construction; the counter arithmetic around the read does not
        // change the value returned.
        int i = 2 % 2;
        int i1 = stateA + 5;
        stateB = i1 % 128;
        String str;
        if (i1 % 2 == 0) {
            str = token;
            int length = ((Object[]) null).length;
        } else {
            str = token;
        }
        int i2 = stateA + 33;
        stateB = i2 % 128;
        if (i2 % 2 == 0) {
            int i3 = 42 / 0;
        }
        return str;
    }

    public PublicKey getPublicKey() {
        // Returns the key that passed the Builder's checks, so an RSA key here has a modulus of at
        // least 2048 bits.
        int i = 2 % 2;
        int i1 = stateA + 87;
        stateB = i1 % 128;
        PublicKey publicKey1;
        if (i1 % 2 != 0) {
            publicKey1 = publicKey;
        } else {
            publicKey1 = publicKey;
            int i3 = 21 / 0;
        }
        int i2 = stateA + 7;
        stateB = i2 % 128;
        if (i2 % 2 == 0) {
            ((LicenseClient) null).hashCode();
        }
        return publicKey1;
    }

    /**
     * Application context
     *
     * @return context resolved by {@link Builder#Builder}
     */
    public Context getContext() {
        // Returns the stored context, which the Builder may have replaced with one obtained from
        // an Activity.
        int i = 2 % 2;
        int i1 = stateA + 11;
        stateB = i1 % 128;
        Context context1;
        if (i1 % 2 == 0) {
            context1 = context;
            int i3 = 82 / 0;
        } else {
            context1 = context;
        }
        return context1;
    }

    /**
     * Application id
     *
     * @return application id supplied to client via {@link Builder#Builder}
     */
    public String getAppId() {
        int i = 2 % 2;
        int i1 = stateB + 63;
        stateA = i1 % 128;
        String str;
        if (i1 % 2 != 0) {
            str = appId;
            ((LicenseClient) null).hashCode();
        } else {
            str = appId;
        }
        return str;
    }


    /**
     * Application secret key
     *
     * @return secret supplied to client via {@link Builder#setSecret}, null if none ever supplied.
     */
    public String getSecret() {
        // The secret is optional, so callers must handle null; only the counters change around the
        // read.
        int i = 2 % 2;
        int i1 = stateB + 109;
        stateA = i1 % 128;
        if (i1 % 2 != 0) {
        }
        String str = secret;
        int i2 = stateB + 117;
        stateA = i2 % 128;
        if (i2 % 2 != 0) {
        }
        return str;
    }

    /**
     * Gets the listener
     *
     * @return the listener supplied to client via {@link Builder#setListener}, null if none ever supplied.
     */
    public LicenseListener getListener() {
        // Returns the listener as set; reads have no effect besides the counter updates.
        int i = 2 % 2;
        int i1 = stateA + 27;
        stateB = i1 % 128;
        if (i1 % 2 == 0) {
        }
        LicenseListener licenseListener = listener;
        int i2 = stateA + 21;
        stateB = i2 % 128;
        if (i2 % 2 == 0) {
            int i3 = 69 / 0;
        }
        return licenseListener;
    }

    /**
     * Client's storage
     *
     * @return storage supplied to client via {@link Builder#setStorage(ByteSupplier)}, null if none ever supplied.
     */
    public ByteSupplier getStorage() {
        int i = 2 % 2;
        int i1 = stateA + 29;
        stateB = i1 % 128;
        ByteSupplier byteSupplier;
        if (i1 % 2 != 0) {
            byteSupplier = storage;
        } else {
            byteSupplier = storage;
            int i3 = 60 / 0;
        }
        int i2 = stateA + 19;
        stateB = i2 % 128;
        if (i2 % 2 == 0) {
            ((LicenseClient) null).hashCode();
        }
        return byteSupplier;
    }

    /**
     * Client's preferences
     *
     * @return preferences, null if none supplied.
     */
    public BytesProvider getPreferences() {
        // This getter mixes both counters: stateA feeds stateB, then stateB feeds stateA.
        int i = 2 % 2;
        int i1 = stateA + 51;
        stateB = i1 % 128;
        if (i1 % 2 == 0) {
        }
        BytesProvider bytesProvider = preferences;
        int i2 = stateB + 49;
        stateA = i2 % 128;
        if (i2 % 2 != 0) {
            int i3 = 91 / 0;
            return bytesProvider;
        } else {
            return bytesProvider;
        }
    }

    /**
     * Reporter implementation.
     *
     * @return reporter, null if none supplied.
     */
    public Reporter getReporter() {
        int i = 2 % 2;
        int i1 = stateA + 3;
        stateB = i1 % 128;
        if (i1 % 2 == 0) {
        }
        Reporter reporter1 = reporter;
        int i2 = stateA + 111;
        stateB = i2 % 128;
        if (i2 % 2 == 0) {
            ((LicenseClient) null).hashCode();
        }
        return reporter1;
    }

    /**
     * Gets service name
     *
     * @return service name
     */
    public String getServiceName() {
        int i = 2 % 2;
        int i1 = stateA + 3;
        stateB = i1 % 128;
        if (i1 % 2 == 0) {
        }
        String str = serviceName;
        int i2 = stateA + 13;
        stateB = i2 % 128;
        if (i2 % 2 == 0) {
        }
        return str;
    }

    /**
     * Gets hosts list
     *
     * @return list of server hosts
     */
    public List<String> getHosts() {
        // Returns the stored list reference itself, so changes made through it are visible to
        // every caller.
        int i = 2 % 2;
        int i1 = stateA + 41;
        stateB = i1 % 128;
        if (i1 % 2 == 0) {
        }
        List<String> list = hosts;
        int i2 = stateB + 39;
        stateA = i2 % 128;
        if (i2 % 2 != 0) {
        }
        return list;
    }

    /**
     * Gets fallback hosts list
     *
     * @return list of fallback server hosts
     */
    public List<String> getFallbackHosts() {
        // Same as getHosts, for the fallback list given to the builder.
        int i = 2 % 2;
        int i1 = stateB + 115;
        stateA = i1 % 128;
        List<String> list;
        if (i1 % 2 != 0) {
            list = fallbackHosts;
            int length = ((Object[]) null).length;
        } else {
            list = fallbackHosts;
        }
        int i2 = stateB + 45;
        stateA = i2 % 128;
        if (i2 % 2 != 0) {
            int i3 = 47 / 0;
        }
        return list;
    }

    /**
     * Gets server config options
     *
     * @return server config object
     */
    public ConnectionSettings getServerConfig() {
        // Settings and trust manager are stored together by Builder.setServerConfig, so they come
        // from the same call.
        int i = 2 % 2;
        int i1 = stateA + 121;
        stateB = i1 % 128;
        ConnectionSettings connectionSettings;
        if (i1 % 2 == 0) {
            connectionSettings = serverConfig;
            int length = ((Object[])null).length;
        } else {
            connectionSettings = serverConfig;
        }
        int i2 = stateA + 95;
        stateB = i2 % 128;
        if (!(i2 % 2 == 0)) {
        }
        return connectionSettings;
    }

    /**
     * Gets trust manager
     *
     * @return trust manager supplied via {@link Builder#setServerConfig}
     */
    public X509TrustManager getTrustManager() {
        int i = 2 % 2;
        int i1 = stateA + 53;
        stateB = i1 % 128;
        if (i1 % 2 == 0) {
        }
        X509TrustManager x509TrustManager = trustManager;
        int i2 = stateA + 39;
        stateB = i2 % 128;
        if (i2 % 2 == 0) {
            ((LicenseClient) null).hashCode();
        }
        return x509TrustManager;
    }


    /**
     * Gets retry count
     *
     * @return retry count
     */
    public int getRetryCount() {
        // A stored value of zero or less falls back to 3, so the result is always positive.
        int i = 2 % 2;
        int i1 = stateA + 21;
        stateB = i1 % 128;
        if (i1 % 2 == 0) {
        }
        // Examples: stored 0 or -5 gives 3; stored 5 gives 5.
        boolean i2 = retryCount <= 0;
        if (i2) {
            return 3;
        } else {
            int retryCount2 = retryCount;
            int i3 = stateA + 123;
            stateB = i3 % 128;
            if (i3 % 2 == 0) {
            }
            return retryCount2;
        }
    }

    /**
     * Decodes an obfuscated string constant: shifts each char, rotates the result and optionally reverses it.
     */
    private static String decode(boolean reverse, int shift, int rotation, int length, String encoded) {
        // The counter update happens before any input is read, so it runs even when length is 0.
        int i = 2 % 2;
        int i2 = stateA + 53;
        stateB = i2 % 128;
        if (i2 % 2 == 0) {
            int i3 = 9 / 0;
        }
        // The output size comes from length, not from encoded, so encoded needs at least length
        // characters for the loop to read.
        char[] r0 = encoded != null ? encoded.toCharArray() : null;
        char[] result = new char[length];
        int i12 = 0;
        // The branch inside the loop depends on stateB and is re-evaluated for every character.
        while (i12 < length) {
            int i13 = stateB + 39;
            stateA = i13 % 128;
            if (i13 % 2 != 0) {
                result[i12] = (char) (shift >>> r0[i12]);
                result[i12] += xorKey;
                i12 += 70;
                continue;
            }
            // Adding path: each char becomes shift plus the encoded char minus xorKey. With shift
            // 114 and xorKey 9, an input char of 65 becomes 65 + 114 - 9 = 170.
            result[i12] = (char) (shift + r0[i12]);
            result[i12] -= xorKey;
            i12++;
        }
        char[] resultChar = result;
        // Rotates left by rotation positions: the first rotation chars move to the end. For length
        // 7 and rotation 3, "abcdefg" becomes "defgabc". The temp copy is needed because source
        // and target would otherwise overlap.
        if (rotation > 0) {
            char[] temp = new char[length];
            System.arraycopy(resultChar, 0, temp, 0, length);
            System.arraycopy(temp, 0, resultChar, length - rotation, rotation);
            System.arraycopy(temp, rotation, resultChar, 0, length - rotation);
        }
        // Reversal runs after rotation, so the "defgabc" example becomes "cbagfed".
        if (reverse) {
            int i16 = stateB + 31;
            stateA = i16 % 128;
            if (i16 % 2 != 0) {
            }
            char[] resultCharTemp = new char[length];
            for (int i15 = 0; i15 < length; i15++) {
                resultCharTemp[i15] = resultChar[(length - i15) - 1];
            }
            resultChar = resultCharTemp;
        }
        return new String(resultChar);
    }

    /**
     * Builder for {@link LicenseClient}.
     */
    public static class Builder {
        /**
         * Byte table read by decodeBytes; initTable fills it when the class loads.
         */
        private static byte[] table;
        private static int tableSize;
        /**
         * stateC, seed and xorChar are XORed into every character decodeString produces; stateD
         * and stateE are the Builder's own parity counters, updated crosswise modulo 128 like
         * stateA and stateB.
         */
        private static int stateC;
        private static int stateD;
        private static int stateE;
        private static char xorChar;
        private static long seed;

        static {
            // initTable runs first, so table is set before any static method can call decodeBytes.
            initTable();
            stateD = 0;
            stateE = 1;
            xorChar = '\0';
            stateC = 0;
            // Only the low 16 bits of this seed reach decodeString's output, because the XOR
            // result is cast to char.
            seed = 6125048629113708078L;
        }

        /**
         * Builder fields mirror LicenseClient's one to one. Only the five required values are set
         * by the constructor; the rest stay null unless a setter is called.
         */
        private PublicKey publicKey;
        private String token, secret, appId;
        private LicenseListener listener;
        private ByteSupplier storage;
        private Context context;
        /**
         * retryCount starts at 3, the same value getRetryCount falls back to for non-positive
         * counts.
         */
        private int retryCount = 3;
        private BytesProvider preferences;
        private String serviceName;
        private List<String> hosts, fallbackHosts;
        private X509TrustManager trustManager;
        private Reporter reporter;
        private ConnectionSettings serverConfig;

        /**
         * Creates a builder for this client.
         *
         * @param context     Android context; an {@link Activity} is replaced by a context obtained from it
         * @param appId       application id
         * @param publicKey   public key; an RSA key needs a modulus of at least 2048 bits
         * @param token       token
         * @param serviceName service name
         * @throws IllegalArgumentException if an argument is missing or invalid
         */
        public Builder(Context context, String appId, PublicKey publicKey, String token, String serviceName) throws ClientException {
            // Every failure, checked or not, goes through the outer catch and is rethrown
            // unchanged, so callers can see reflection exceptions as well as
            // IllegalArgumentException.
            try {
                if (publicKey == null)
                    throw new IllegalArgumentException(decodeString("", 0, '\0', "", "").intern());

                // Exponent and modulus checks apply only to RSA keys; any other PublicKey type
                // passes after the null check.
                if (publicKey instanceof RSAPublicKey) {
                    if (((RSAPublicKey) publicKey).getPublicExponent() == null)
                        throw new IllegalArgumentException(decodeString("", 0, '\0', "", "").intern());

                    if (((RSAPublicKey) publicKey).getModulus() == null)
                        throw new IllegalArgumentException(decodeString("", 1532750139, '\u053c', "", "").intern());

                    // The modulus is rebuilt from its two's-complement bytes, which keeps its
                    // value, so bitLength is the modulus size. A 1024-bit key is rejected and a
                    // 2048-bit key passes.
                    if (new BigInteger(((RSAPublicKey) publicKey).getModulus().toByteArray()).bitLength() < 2048)
                        throw new IllegalArgumentException(decodeString("", 0, '\0', "", "").intern());
                }

                if (context == null)
                    throw new IllegalArgumentException(decodeString("", 0, '\0', "", "").intern());

                // An Activity is swapped for the result of a reflective no-argument method called
                // on it. Any other context must be an instance of the same reflectively loaded
                // class, or the builder rejects it.
                if (context instanceof Activity) {
                    try {
                        context = (Context) Class.forName(decodeBytes((byte) (table[8] - 1), (byte) (table[8] - 1 - 1), (byte) ((byte) (table[8] - 1 - 1) + 1))).getMethod(decodeBytes((byte) 0, (byte) ((byte) 0 + 1), (byte) ((byte) ((byte) 0 + 1) - 1)), (Class<?>[]) null).invoke(context, (Object[]) null);
                    } catch (Throwable throwable) {
                        // Method.invoke wraps exceptions thrown by the called method, so the cause
                        // is rethrown when present to expose the real failure.
                        Throwable cause = throwable.getCause();
                        if (cause != null)
                            throw cause;
                        throw throwable;
                    }
                } else if (!Class.forName(decodeBytes((byte) (table[8] - 1), (byte) (table[8] - 1 - 1), (byte) ((byte) (table[8] - 1 - 1) + 1)))
                        .isInstance(context))
                    throw new IllegalArgumentException(decodeString("", 0, '\0', "", "").intern());

                // null and empty are both rejected for the three required strings; whitespace-only
                // values pass.
                if (appId == null || appId.length() == 0 || token == null || token.length() == 0 ||
                        serviceName == null || serviceName.length() == 0)
                    throw new IllegalArgumentException(decodeString("", 0, '\0', "", "").intern());

                // Fields are assigned only after every check passes.
                this.context = context;
                this.serviceName = serviceName;
                this.publicKey = publicKey;
                this.appId = appId;
                this.token = token;
            } catch (Throwable thrown) {
                // rethrow never returns normally; the throw keyword here only satisfies the
                // compiler's flow analysis.
                throw rethrow(thrown);
            }
        }

        /**
         * Sets the {@link LicenseListener}.
         *
         * @param listener LicenseListener
         * @return this Builder
         */
        public Builder setListener(LicenseListener listener) {
            // Stores the listener, null included, and returns this so calls can be chained.
            int i = 2 % 2;
            int i2 = stateE + 75;
            stateD = i2 % 128;
            if (i2 % 2 != 0) {
            }
            this.listener = listener;
            int i3 = stateD +101;
            stateE = i3 % 128;
            if (i3 % 2 != 0) {
                return this;
            }
            int length = ((Object[]) null).length;
            return this;
        }

        /**
         * Sets the storage.
         *
         * @param byteSupplier the parameter to pass in.
         * @return this Builder
         */
        public Builder setStorage(ByteSupplier byteSupplier) {
            // Stores the storage reference as given; null is accepted and getStorage then returns
            // null.
            int i = 2 % 2;
            int i2 = stateE + 109;
            stateD = i2 % 128;
            Builder builder;
            if (i2 % 2 == 0) {
                storage = byteSupplier;
                builder = this;
            } else {
                storage = byteSupplier;
                builder = this;
                int i3 = 20 / 0;
            }
            int i4 = stateD + 81;
            stateE = i4 % 128;
            if (i4 % 2 == 0) {
            }
            return builder;
        }

        /**
         * Sets the application secret.
         *
         * @param secret secret key
         * @return this Builder
         */
        public Builder setSecret(String secret) {
            // Accepts any value including null; getSecret returns whatever was last stored.
            int i = 2 % 2;
            int i2 = stateD + 93;
            stateE = i2 % 128;
            if (i2 % 2 == 0) {
            }
            this.secret = secret;
            int i3 = stateE + 103;
            stateD = i3 % 128;
            if (i3 % 2 != 0) {
            }
            return this;
        }

        /**
         * Sets server config options
         *
         * @param serverConfig server config
         * @param trustManager trust manager
         * @return this bulder
         */
        public Builder setServerConfig(ConnectionSettings serverConfig, X509TrustManager trustManager) {
            // Stores both values in one call, so the config and trust manager are always replaced
            // together.
            int i = 2 % 2;
            int i2 = stateE + 17;
            stateD = i2 % 128;
            Builder builder;
            if (i2 % 2 != 0) {
                this.trustManager = trustManager;
                this.serverConfig = serverConfig;
                builder = this;
                ((Builder) null).hashCode();
            } else {
                this.trustManager = trustManager;
                this.serverConfig = serverConfig;
                builder = this;
            }
            return builder;
        }

        /**
         * Sets hosts
         *
         * @param hosts hosts list
         * @return this bulder
         */
        public Builder setHosts(List<String> hosts) {
            // Stores the list reference without copying it, so later changes to the caller's list
            // show up in the built client.
            int i = 2 % 2;
            int i2 = stateD + 19;
            stateE = i2 % 128;
            Builder builder;
            if (i2 % 2 != 0) {
                this.hosts = hosts;
                builder = this;
            } else {
                this.hosts = hosts;
                builder = this;
                int i3 = 12 / 0;
            }
            int i4 = stateD + 69;
            stateE = i4 % 128;
            if (i4 % 2 == 0) {
                ((Builder) null).hashCode();
            }
            return builder;
        }

        /**
         * Creates a new LicenseClient from the builder's options.
         *
         * @see #Builder
         */
        public LicenseClient build() throws ClientException {
            // Each call creates a new client; the builder stays usable and can build again after
            // more setters are called.
            int i = 2 % 2;
            LicenseClient licenseClient = new LicenseClient(this);
            int i2 = stateD + 67;
            stateE = i2 % 128;
            if (i2 % 2 == 0) {
                ((Builder) null).hashCode();
            }
            return licenseClient;
        }

        /**
         * Decodes an obfuscated string constant by XOR with a key stream advanced by {@link CipherUtil}.
         */
        private static String decodeString(String state, int stateOffset, char keyMask, String key, String data) {
            // Only characters from data reach the output; state and key are copied and changed as
            // a running key stream.
            int i = 2 % 2;
            char[] dataChars = null;
            if (data != null) {
                int i2 = stateD + 15;
                stateE = i2 % 128;
                if (i2 % 2 == 0) {
                }
                dataChars = data.toCharArray();
            }
            char[] keyChars = key != null ? key.toCharArray() : null;
            char[] stateChars = null;
            if (state != null) {
                stateChars = state.toCharArray();
                int i4 = 2 % 2;
            }
            // Preconditions: key needs at least four chars, since indices up to 3 are read, and
            // state needs at least three, since index 2 is changed.
            char[] encryptedKey = keyChars.clone();
            char[] encryptedData = stateChars.clone();
            // Cloning keeps the callers' arrays unchanged when the first key char is XORed with
            // keyMask and the offset is added to the third state char.
            encryptedKey[0] ^= keyMask;
            encryptedData[2] += (char) stateOffset;
            char[] result = new char[dataChars.length];
            for (int i6 = 0; i6 < dataChars.length; i6++) {
                // BlockMixer.mix is called before each character with the position, so each output
                // char uses a key freshly advanced from both arrays.
                BlockMixer.mix(encryptedKey, encryptedData, i6);
                // The key index runs 3, 0, 1, 2, 3, ... as i6 goes 0, 1, 2, 3, 4, always inside a
                // four-char key.
                result[i6] = (char) (int) (dataChars[i6] ^ encryptedKey[(i6 + 3) % 4] ^ seed ^ stateC ^ xorChar);
            }
            String decoded = new String(result);
            int i5 = stateD + 59;
            stateE = i5 % 128;
            if (i5 % 2 == 0) {
            }
            return decoded;
        }

        /**
         * Decodes a string constant from the byte table as running differences.
         */
        private static String decodeBytes(byte indexBase, short valueBase, byte lengthBase) {
            // Output length is 2 * lengthBase + 21, the start index is 25 - 22 * indexBase, and
            // the first byte is 6 * valueBase + 97. With all bases 0 that is 21 bytes starting
            // from 97 at index 25.
            byte[] bArr = table;
            int index = 25 - 22 * indexBase;
            int length = 2 * lengthBase + 21;
            int count = 0;
            int value = 6 * valueBase + 97;
            byte[] bArr2 = new byte[length];
            int previous = 0;
            int delta = 0;
            boolean emit;
            // With no table, the first byte becomes index + value - 8 and emission starts from
            // there.
            if (bArr == null) {
                previous = index;
                delta = value;
                emit = false;
            } else {
                emit = true;
            }
            while (true) {
                // Emits the current value, then moves the index forward and reads the next table
                // byte as the difference for the next value.
                if (emit) {
                    index++;
                    bArr2[count++] = (byte) value;
                    if (count == length) {
                        // The one-argument-plus-hibyte String constructor with a high byte of 0
                        // maps each byte straight to a char; a negative byte becomes a char in
                        // 0xFF80..0xFFFF.
                        return new String(bArr2, 0);
                    }
                    previous = value;
                    delta = bArr[index];
                    emit = false;
                    continue;
                }
                // Each value equals the previous value plus the table byte minus 8. From 97, a
                // table byte of 12 gives 97 + 12 - 8 = 101.
                value = previous + delta - 8;
                emit = true;
            }
        }

        private static void initTable() {
            table = new byte[]{};
            tableSize = 82;
        }

        /**
         * Rethrows any throwable unchanged, checked or not.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The unchecked cast to T is erased and never checked at run time, so any Throwable,
            // checked or not, leaves this method as-is. The RuntimeException return type lets
            // callers write throw rethrow(...).
            throw (T) thrown;
        }
    }
}
