package com.welrotec.idp.mobile.authentication.mode.biometric;

import com.welrotec.idp.mobile.authentication.AuthenticationModule;

import util.biometric.BiometricAuthWrapper;
import util.biometric.BiometricChecker;
import util.check.SecureCodec;
import util.fingerprint2.BiometricAuthImpl;
import util.core.auth.fingerprint2.KeyMaterialSource;
import util.core.auth.fingerprint2.NativeBridge;
import util.fingerprint2.SecureValueCallback;

/**
 * Entry point for Biometric related concerns, this service is used to access the Biometric Auth
 * Mode and Biometric registry.
 */
public class BiometricAuthService {
    private static int decodeOffset;
    private static char[] decodeTable;
    private static boolean useByteInput;
    private static boolean useCharInput;
    static {
        initDecoder();
    }
    private static KeyMaterialSource sourceCallback = null;
    private static SecureValueCallback valueCallback = null;
    private BiometricAuthMode authMode;
    private BiometricAuthWrapper container;

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Creates a new BiometricAuthService.
     *
     * @param authenticationModule reference to authentication module. May not be null
     * @return the BiometricAuthService.
     */
    public static BiometricAuthService create(final AuthenticationModule authenticationModule) {

        SecureCodec.checkNotNull(authenticationModule, decode("", null, null, 127).intern());

        return new BiometricAuthService(authenticationModule);
    }

    static void initDecoder() {
        decodeOffset = 179;
        decodeTable = new char[]{};
        useByteInput = true;
        useCharInput = true;
    }

    private BiometricAuthService(final AuthenticationModule authenticationModule) {
        if (null == sourceCallback) {
            sourceCallback = new KeyMaterialSource();
            valueCallback = new SecureValueCallback();
            NativeBridge.INSTANCE.register(sourceCallback, valueCallback);
        }
    }

    /**
     * Retrieves the BiometricAuthMode.
     *
     * @return the Biometric Authentication Mode
     */
    public BiometricAuthMode getAuthMode() {

        if (null == this.authMode) {
            this.authMode = new BiometricAuthImpl();
        }

        return this.authMode;
    }

    /**
     * Checks if device can authenticate.
     * @see BiometricChecker#getBiometricStatus()
     * @return the biometric status code.
     */
    public int canAuthenticate() {

        return new BiometricChecker().getBiometricStatus();
    }

    /**
     * Retrieves the biometric container, creating it on first use.
     *
     * @return the biometric container
     */
    public synchronized BiometricContainer getBiometricContainer() {
        if (null == this.container) {
            this.container = new BiometricAuthWrapper(this);
        }
        return this.container;
    }

    // Decodes an obfuscated string from exactly one of the given inputs via the lookup table.
    private static String decode(String byteInput, int[] intInput, String charInput, int shift) {
        try {
            char[] chars = charInput != null ? charInput.toCharArray() : null;
            byte[] bytes = byteInput != null ? byteInput.getBytes("ISO-8859-1") : null;
            char[] table = decodeTable;
            int offset = decodeOffset;
            if (useByteInput) {
                int length = bytes.length;
                char[] result = new char[length];
                for (int index = 0; index < length; index++) {
                    result[index] = (char) (table[bytes[(length - 1) - index] + shift] - offset);
                }
                return new String(result);
            }
            if (useCharInput) {
                int length = chars.length;
                char[] result = new char[length];
                for (int index = 0; index < length; index++) {
                    result[index] = (char) (table[chars[(length - 1) - index] - shift] - offset);
                }
                return new String(result);
            }
            int length = intInput.length;
            char[] result = new char[length];
            for (int index = 0; index < length; index++) {
                result[index] = (char) (table[intInput[(length - 1) - index] - shift] - offset);
            }
            return new String(result);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }
}
