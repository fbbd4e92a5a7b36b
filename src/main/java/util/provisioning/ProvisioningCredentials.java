package util.provisioning;

import android.text.TextUtils;

import com.welrotec.idp.mobile.core.net.TlsConfiguration;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.provisioning.MobileProvisioningProtocol;

import java.math.BigInteger;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import util.check.EncodedSecureString;
import util.check.SecureCodec;
import util.cipher2.CharPermuter;
import util.crypto4.RandomSource;
import util.secure.filter.CookieFetcher;
import util.secure.filter.SensitiveEntryFilter;

/**
 * <p>
 * ProvisioningCredentials holds the data needed to provision against a provisioning server.
 * </p>
 */
public class ProvisioningCredentials extends ProvisioningConfig {
    
    private SecureString secret;
    private URL endpoint;
    private String name;
    private String description;
    private byte[] seed;
    private byte[] modulus;
    private Map<String, SecureString> attributes = new HashMap<>();
    private TlsConfiguration tlsConfig = new TlsConfiguration();

    // minimum modulus bit length for each supported provisioning protocol version
    private static final Map<Integer, Integer> protocolKeySizes = new HashMap<Integer, Integer>() {{
        put(MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V1.getVersion(), 1536);
        put(MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V2.getVersion(), 1536);
        put(MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V3.getVersion(), 2048);
        put(MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V5.getVersion(), 2048);
    }};
    
    /**
     * @param secret
     *  the shared secret for this provisioning server
     * @param endpoint
     *  the endpoint of this provisioning server
     * @param seed
     * @param modulus
     *  public parameters of this server
     * @param description
     *  description of the server
     */
    public ProvisioningCredentials(SecureString secret, URL endpoint, String name, int version, String description, byte[] seed, byte[] modulus) {
        this(secret, endpoint, name, version, description);

        SecureCodec.checkAllNotNull(new Object[]{seed});
        SecureCodec.checkAllNotNull(new Object[]{modulus});
        this.seed = seed.clone();
        this.modulus = modulus.clone();
        validate();
    }

    /**
     * @param secret - secret used to authenticate
     * @param endpoint - server endpoint
     * @param name - associated account, required for protocol version 5 and above
     * @param version - protocol version
     * @param description - short description
     */
    private ProvisioningCredentials(SecureString secret, URL endpoint, String name, int version, String description) {
        super(version);

        SecureCodec.checkAllNotNull(new Object[]{secret});
        SecureCodec.checkAllNotNull(new Object[]{endpoint});
        SecureCodec.checkAllNotNull(new Object[]{description});

        if (version <= 3 && (secret.stringLength() < 2 || secret.stringLength() > 14)) {
            throw new IllegalArgumentException(decode("").intern());
        }

        if (version >= 5 && (secret.stringLength() < 6 || secret.stringLength() > 32)) {
            throw new IllegalArgumentException(decode("").intern());
        }

        if (TextUtils.isEmpty(name) && version >= 5) {
            throw new IllegalArgumentException(decode("").intern());
        }

        this.secret = secret.clone();
        this.endpoint = endpoint;
        this.name = name;
        this.description = description;
    }

    /**
     * Checks that the protocol version is supported and the modulus is long enough for it
     */
    private void validate() {
        if (!protocolKeySizes.containsKey(protocolVersion)) {
            throw new IllegalArgumentException(decode("").intern());
        }

        if (  new BigInteger(1, modulus).bitLength() < protocolKeySizes.get(protocolVersion).intValue()  ) {
            throw new IllegalArgumentException(decode("").intern());
        }
    }

    /**
     * @return the secret
     */
    public SecureString getSecret() {
        return secret;
    }

    /**
     * @return the endpoint
     */
    public URL getEndpoint() {
        return endpoint;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }
    
    /**
     * @return the seed
     */
    public byte[] getSeed() {
        return seed;
    }
    
    /**
     * @return the modulus
     */
    public byte[] getModulus() {
        return modulus;
    }

    public TlsConfiguration getTlsConfiguration() {
        return tlsConfig;
    }

    public void setTlsConfiguration(TlsConfiguration tlsConfig) {
        if (tlsConfig == null) {
            throw new IllegalArgumentException(decode("").intern());
        } else {
            this.tlsConfig = tlsConfig;
        }
    }
    
    /**
     * @param attributes a map containing attributes for this instance
     */
    public void setAttributes(Map<String, SecureString> attributes) {
        if (attributes == null) {
            throw new IllegalArgumentException(decode("").intern());
        }
        SensitiveEntryFilter.removeMatchingEntries(attributes);
        this.attributes = attributes;
    }
    
    /**
     * @return a map containing extra attributes for this instance
     */
    public Map<String, SecureString> getAttributes() {
        return attributes;
    }
    
    @Override
    public void wipe() {
        attributes.clear();
        secret.wipe();
        SecureCodec.xorBytes(seed);
        SecureCodec.xorBytes(modulus);
    }

    @Override
    public CallbackFactory createCallback(String method) {
        Map<String, SecureString> attributes = getAttributes();
        if (getFlags() == MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V5.getVersion()) {
            attributes.put(decode("").intern(),  new EncodedSecureString(decode("").intern()));
        }

        CookieFetcher cookieFetcher = new CookieFetcher(attributes, getTlsConfiguration());
        RandomSource rng = new RandomSource();

        return new ProvisioningTask(this, cookieFetcher, rng, method);
    }

    private final static long protectorKey;
    private final static byte[] protectorBuffer;
    private final static int protectorOffset;

    // rebuilds a string from the protector buffer
    private static String buildKey(final short b0, final short b1, final byte b2) {
        final byte[] xxx = protectorBuffer;
        int ess = b0 * 2 + 104;
        int index = 3 - b1 * 4;
        final int size = b2 * 2 + 8;
        final byte[] result = new byte[size];
        int p = 0;
        int previous = 0;
        int delta = 0;
        boolean f;
        if (xxx == null) {
            previous = ess;
            delta = size;
            f = false;
        } else {
            f = true;
        }
        while ( true ) {
            if ( f ) {
                result[p++] = (byte)ess;
                if ( p == size ) return new String( result, 0 );
                previous = ess;
                delta = xxx[ ++index ];
                f = false;
                continue;
            }
            ess = previous + -delta + 3;
            f = true;
        }
    }

    // decodes an obfuscated string constant
    private static String decode (String encoded) {
        char [] chars = encoded != null ? encoded.toCharArray() : null;
        char [] array = CharPermuter.permute(protectorKey, chars);
        for (int i = 4; i < array.length; i ++) array[i] = ((char)(array[i] ^ array [i % 4] ^ protectorKey * ( i - 4 )));
        return new String(array, 4, array.length - 4);
    }

    static {
        protectorBuffer = new byte[] {
            };
        protectorOffset = 99;
        protectorKey = 9063794067808727018L;
    }

}
