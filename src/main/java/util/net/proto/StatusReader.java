/*
 * Reads one 32-bit value from the registry's primary or secondary source as an unsigned long,
 * returning 0 whenever verifying the status throws.
 */
package util.net.proto;

import util.check.NativeChecks;

public class StatusReader {

    public static long readUnsignedLong() {
        final int[] values = new int[1];
        int status = ByteCodec.SecurityRegistry.readPrimaryValue(values);
        try {
            NativeChecks.verifyCode(status);
        } catch (Exception evt) {
            values[0] = 0;
        }
        // The mask widens without sign extension, so -1 becomes 4294967295.
        return values[0] & 0xffffffffL;
    }

    public static long readUnsignedLongAlt() {
        final int[] values = new int[1];
        int status = ByteCodec.SecurityRegistry.readSecondaryValue(values);
        try {
            NativeChecks.verifyCode(status);
        } catch (Exception evt) {
            values[0] = 0;
        }
        return values[0] & 0xffffffffL;
    }

}
