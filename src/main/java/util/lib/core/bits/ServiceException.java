package util.lib.core.bits;

import org.bouncycastle.util.Pack;

/**
 * Writes 64-bit words into byte arrays, most significant byte first.
 */
public final class ServiceException {

    private ServiceException() {
    }

    public static void write(long value, byte[] out, int outOff) {
        Pack.longToBigEndian(value, out, outOff);
    }
}
