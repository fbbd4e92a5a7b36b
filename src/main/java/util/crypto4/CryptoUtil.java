package util.crypto4;

/**
 * Reads header fields of decrypted provisioning payloads.
 */
public final class CryptoUtil {

    private CryptoUtil() {
    }

    /**
     * Reads a header byte as a number of the given bit width: sign-extended if signed, else
     * unsigned.
     */
    public static int unscrambleValue(boolean signed, byte value, int bits) {
        int number = signed ? value : value & 0xff;
        return bits >= 32 ? number : number & ((1 << bits) - 1);
    }
}
