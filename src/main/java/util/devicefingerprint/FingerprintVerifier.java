/*
 * Checks a device fingerprint against a signature carried in the policy bytes. The constructor
 * builds the policy, computes the header once through finish, and on a first run compares the
 * two-byte signature from loadSignature with the policy's last bytes. finish and loadSignature
 * share the cached headerBytes and signature, which are dropped before recomputation.
 */
package util.devicefingerprint;

import android.os.Build;

import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.otp.devicefingerprint.DeviceFingerprintTokenPolicy;

import java.io.IOException;
import java.util.Arrays;

import util.check.SecureCodec;
import util.cipher.BlobCodec;
import util.core.sdk.device.Header;

public class FingerprintVerifier extends Header implements util.secure.core.device2.FingerprintSource {

    private DeviceFingerprintTokenPolicy policy;

    private byte[] signature = null;

    public FingerprintVerifier(byte[] data, byte[] policyData, boolean firstTime) throws DeviceFingerprintException {
        // Exactly three bytes are required: byte 0 selects the policy and the other two form the
        // expected signature.
        if (policyData.length != 3) {
            throw new IllegalArgumentException(decodeString(18, '\0', 0).intern());
        }
        this.policy = FingerprintPolicyFlags.createPolicy(data, policyData[0]);
        try {
            finish(false, 0);
        } catch (IOException ex) {
            throw new DeviceFingerprintException(3100, ex, decodeString(37, '\u85d3', 18).intern());
        }
        if (policy.isFailIfInvalid() && firstTime) {
            byte[] expectedSignature = SecureCodec.copyRange(policyData, 1, 3);
            if (!Arrays.equals(expectedSignature, loadSignature())) {
                // Below API level 26 a mismatch fails at once; otherwise flags 2, 3, 1 and 4 are
                // tried in that order, and the first match stops the search.
                if (Build.VERSION.SDK_INT < 26) {
                    throw new DeviceFingerprintException(3101, decodeString(31, '\0', 55).intern());
                } else if (!matchesSignature(2, expectedSignature) && !matchesSignature(3, expectedSignature) && !matchesSignature(1, expectedSignature) && !matchesSignature(4, expectedSignature)) {
                    throw new DeviceFingerprintException(3101, decodeString(31, '\0', 55).intern());
                }
            }
        }
    }

    private boolean matchesSignature(int flags, byte[] expectedSignature) throws DeviceFingerprintException {
        try {
            // Resetting the header and passing true makes finish drop both cached arrays, so
            // loadSignature recomputes from the new flags.
            header.reset();
            finish(true, flags);
        } catch (IOException ex) {
            throw new DeviceFingerprintException(3100, ex, decodeString(37, '\u85d3', 18).intern());
        }
        return Arrays.equals(expectedSignature, loadSignature());
    }

    @Override
    public void finish(boolean includeSignedData, int flags) throws IOException, DeviceFingerprintException {
        if (includeSignedData) {
            // Discard the cached values so they are computed again
            SecureCodec.xorBytes(headerBytes);
            SecureCodec.xorBytes(signature);
            headerBytes = null;
            signature = null;
        }

        if (null == headerBytes) {
            source = policy.getDeviceFingerprintSource();
            if (source instanceof FingerprintSource) {
                if (((FingerprintSource) source).isFailIfInvalid()) {
                    // Only the first computation starts the header; retries reset it in
                    // matchesSignature instead.
                    if (!includeSignedData) {
                        header.start();
                    }
                    loadSegment(flags);
                }
            } else {
                loadAllSegments();
            }

            // After the segments are chosen, state is reset, initialised and loaded in this order
            // before the header data is cached.
            resetState();

            initState();

            load();

            headerBytes = header.readData();
        }
    }

    private byte[] loadSignature() {
        if (null == signature) {
            // A policy without the fail flag gets a two-byte array of zeros rather than one
            // decoded from the header.
            if (!policy.isFailIfInvalid()) {
                signature = new byte[2];
            } else {
                signature = BlobCodec.decodeBlob(headerBytes, 2);
            }
        }
        return signature;
    }

    @Override
    public void closeStreams() {
        super.closeStreams();
        SecureCodec.xorBytes(signature);
    }

    // Decodes an obfuscated string from the character table
    private static String decodeString(int length, char key, int startIndex) {
        char[] ac = new char[length];
        for (int i = 0; i < ac.length; i++) {
            // Each character is the table entry at startIndex plus i, XORed with i times seed and
            // with key, then narrowed to a char.
            ac[i] = (char) (int) (charTable[startIndex + i] ^ i * seed ^ key);
        }
        return new String(ac);
    }

    private static char[] charTable;
    private static long  seed;

    static {
        seed = 6367473242721377754L;
        charTable = new char[]{};
    }
}
