package util.device2;

import android.os.Build;

import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintSource;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import util.check.SecureCodec;

/**
 * Base of the device fingerprint builders: feeds the source's types, the device values and the
 * custom data into a SHA-256 digest, whose result is the fingerprint payload.
 */
public class FingerprintSourceBase {

    protected DeviceFingerprintSource source;

    protected byte[] payload;

    protected final Digest helper = new Digest();

    protected void readKeys() {
        feedTypes(helper, source);
    }

    protected void readStates() {
        feedDevice(helper, source);
    }

    protected void readOffset() {
        feedCustomData(helper, source);
    }

    /**
     * @return a copy of the computed fingerprint payload.
     */
    public byte[] loadFingerprint() {
        return payload.clone();
    }

    public byte[] computeDigest() {
        return loadFingerprint();
    }

    public void wipeSecrets() {
        SecureCodec.xorBytes(payload);
    }

    static void feedTypes(final Digest digest, final DeviceFingerprintSource source) {
        for (DeviceFingerprintSource.Type type : DeviceFingerprintSource.Type.values()) {
            digest.update(new byte[]{(byte) (source.isActive(type) ? type.ordinal() + 1 : 0)});
        }
    }

    static void feedDevice(final Digest digest, final DeviceFingerprintSource source) {
        if (source.isActive(DeviceFingerprintSource.Type.SOFT)) {
            digest.update(Build.MANUFACTURER, Build.MODEL, Build.BRAND, Build.DEVICE, Build.BOARD);
        }
        if (source.isActive(DeviceFingerprintSource.Type.HARDWARE_KEY)) {
            digest.update(Build.HARDWARE, Build.PRODUCT);
        }
        if (source.isActive(DeviceFingerprintSource.Type.SERVICE)) {
            digest.update(Build.FINGERPRINT);
        }
    }

    static void feedCustomData(final Digest digest, final DeviceFingerprintSource source) {
        byte[] custom = source.getCustomData();
        if (custom != null) {
            digest.update(custom);
        }
    }

    /**
     * The running SHA-256 digest of a fingerprint.
     */
    public static final class Digest {

        private final MessageDigest md;

        Digest() {
            try {
                md = MessageDigest.getInstance("SHA-256");
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }

        public void reset() {
            md.reset();
        }

        /**
         * Starts a segmented fingerprint: a fresh digest marked as such.
         */
        public void start() {
            md.reset();
            md.update((byte) 0x80);
        }

        public void update(final byte[] data) {
            md.update(data);
        }

        public void update(final String... values) {
            for (String value : values) {
                md.update(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
                md.update((byte) 0);
            }
        }

        /**
         * @return the digest of all fed so far; the digest starts over.
         */
        public byte[] compute() {
            return md.digest();
        }

        public byte[] readData() {
            return compute();
        }
    }
}
