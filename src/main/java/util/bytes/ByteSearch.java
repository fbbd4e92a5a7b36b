/*
 * Finds the first position of a given byte in a byte array, either from the start or from an index
 * the caller picks, and returns -1 when the byte does not occur. The two-argument form checks the
 * array for null through SecureCodec and then hands off to the three-argument form with a start of
 * 0. That form checks again and scans forward one element at a time. Both methods read and
 * overwrite the shared static fields guardState and guardCounter as they run, so concurrent
 * callers share that state with no locking.
 */
package util.bytes;

import util.check.SecureCodec;

public class ByteSearch {
    /**
     * Shared counters that each call rewrites. Every update takes a value modulo 128, so they stay
     * between -127 and 127, because Java's remainder keeps the sign of the dividend.
     */
    private static int guardState = 0;
    private static int guardCounter = 1;

    public static int indexOf(byte[] data, byte byteToSearch) {
       int guardSum = 2 % 2;
        int state = guardState;
        int seed = -15;
        int magnitude = -seed;
        int mixed = (state ^ ~magnitude);
        int magnitude2 = -seed;
        int combined = ((state & magnitude) + (state ^ magnitude2 | (state & magnitude2)));
        guardCounter = combined % 128;
        if (combined % 2 == 0) {

        }
        SecureCodec.checkAllNotNull(new Object[]{data});
        // Starting at 0 yields the first match in the whole array; for example, searching 7 in {5,
        // 7, 7} gives 1.
        int result = indexOf(data, byteToSearch, 0);
        int counter = guardCounter;
        int counterMix = ((counter ^ 0x31) | (counter & 0x31)) << 1;
        int counterXor = counter ^ 0x31;
        int next = (counterMix ^ -counterXor) + (((counterMix & -counterXor)) << 1);
        guardState = next % 128;
        switch (next % 2 == 0 ? 0 : 1) {
            case 1:
                try {
                    int length = ((Object[]) null).length;
                    return result;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return result;
        }
    }

    public static int indexOf(byte[] data, byte byteToSearch, int startPos) {
       int guardSum = 2 % 2;
        int state = guardState;
        int mixed = (state ^ ~71);
        int combined = ((state & 0x47) + (state | 0x47));
        guardCounter = combined % 128;
        if (combined % 2 == 0) {

        }
        SecureCodec.checkAllNotNull(new Object[]{data});
        // startPos is used as given: a value at or past data.length returns -1 at once, and a
        // negative value reaches data[i] and throws ArrayIndexOutOfBoundsException.
        int i = startPos;
        int counter = guardCounter;
        int counterMix = counter ^ ~115;
        int counterCombined = ((counter & ~115 | 0x73 & ~counter) + ((counter & 0x73) << 1));
        guardState = counterCombined % 128;
        if (counterCombined % 2 == 0) {

        }
       int guardSum2 = 2 % 2;
        while (true) {
            // Running off the end, which includes an empty array, means no match, reported as -1.
            if (i >= data.length) {
                int counter2 = guardCounter;
                int neg = -(-13);
                int mask = ~((neg & ~0) & (neg | 0xFFFFFFFF));
                int result = (((counter2 | -mask) << 1) - (counter2 ^ -mask) - 1);
                guardState = result % 128;
                switch (result % 2 == 0 ? 1 : 23) {
                    case 23:
                        try {
                            ByteSearch self = (ByteSearch) null;
                            self.hashCode();
                            return -1;
                        } catch (Throwable e) {
                            throw e;
                        }
                    default:
                        return -1;
                }
            }
            int counter2 = guardCounter;
            int neg = -101;
            int combined2 = ((counter2 & -neg) + (counter2 | -neg));
            guardState = combined2 % 128;
            if (combined2 % 2 == 0) {

            }
            // Returning on the first equal element means later duplicates are never reported;
            // searching 7 in {5, 7, 7} from 2 gives 2.
            if (data[i] == byteToSearch) {
                int state2 = guardState;
                int calc = (((state2 ^ 0x11 | (state2 & 0x11)) << 1) - (~(-(state2 ^ 0x11))) - 1);
                guardCounter = calc % 128;
                if (calc % 2 == 0) {

                }
                int result2 = i;
                int counter3 = guardCounter;
                int neg2 = -49;
                int calc2 = (((counter3 | -neg2) << 1) - (counter3 ^ -neg2));
                guardState = calc2 % 128;
                if (calc2 % 2 == 0) {

                }
                return result2;
            }
            i++;
            int calc3 = (guardCounter + 83);
            guardState = calc3 % 128;
            if (calc3 % 2 == 0) {

            }
           int guardSum3 = 2 % 2;
        }
    }
}
