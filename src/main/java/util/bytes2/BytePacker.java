package util.bytes2;

import org.bouncycastle.util.Pack;

/**
 * Writes words into byte arrays, most significant byte first.
 */
final class BytePacker {

    private BytePacker() {
    }

    static void putInt(int value, byte[] out, int outOff) {
        Pack.intToBigEndian(value, out, outOff);
    }
}
