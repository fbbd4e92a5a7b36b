/*
 * Wraps EntryChain at level 7: open delegates to the inherited open and turns any DecodeException
 * it throws into a new one with code 1 and a message built by decryptString. Around that call,
 * open and decryptString recompute state5 from seed4 with bitwise arithmetic, and those results
 * only pick between empty or local-only branches. decryptString rebuilds text by passing each pair
 * of chars through TeaCipher.mixBlock with the four KEY chars.
 */
package util.bits;

import util.cipher2.TeaCipher;
import util.error.DecodeException;

class StringDecoder extends EntryChain {
    private static int state5 = 1;
    private static int seed4 = 0;
    /**
     * The four key chars go to TeaCipher.mixBlock in the order A, B, C, D, not in declaration
     * order.
     */
    private static char KEY_D = '\u0eed';
    private static char KEY_B = '\uf1d7';
    private static char KEY_A = '\u5bcc';
    private static char KEY_C = '\udce9';

    public StringDecoder() {
        super.level = 7;
    }

    @Override
    public void open(Entry entry, boolean flag) throws DecodeException {
        int ignored = 2 % 2;
        int current = seed4;
        int offset = -121;
        int low = current & -offset;
        int addend = -offset;
        int negated = -(current ^ addend | current & addend);
        // ((a|b)<<1)-(a^b) equals a+b, so with seed4 at 0 and low at 0 this gives 0+121 = 121, and
        // state5 becomes 121.
        int sum = ((low | -negated) << 1) - (low ^ -negated);
        state5 = sum % 128;
        if (sum % 2 == 0) {}
        try {
            super.open(entry, flag);
        } catch (DecodeException e) {
            throw new DecodeException(1, decryptString("").intern());
        }
        current = seed4;
        int step = -(-37);
        int negatedStep = -(~(step & ~0) & (step | 0xffffffff));
        // The same sum identity gives 0 + 38, then subtracting ~-1 (which is 0) and 1 leaves 37.
        sum = ((current | negatedStep) << 1) - (current ^ negatedStep) - ~-1 - 1;
        state5 = sum % 128;
        switch (sum % 2 == 0 ? 97 : 76) {
            case 97:
                {
                    int shifted = 3 >>> 5;
                    break;
                }
            default:
                {
                    int remainder = 2 % 2;
                    break;
                }
        }
        current = seed4;
        int delta = -101;
        int positive = -delta;
        int doubled = (current ^ positive | current & positive) << 1;
        int other = -delta;
        int exclusive = ~(current & other) & (current | other);
        // With seed4 at 0, doubled is 202 and exclusive is 101, so the sum is 101, which is odd
        // and takes the default return.
        sum = ((doubled | -exclusive) << 1) - (doubled ^ -exclusive);
        state5 = sum % 128;
        switch (sum % 2 == 0 ? 18 : 93) {
            case 18:
                try {
                    int length = ((Object[]) null).length;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return;
        }
    }

    // Decodes two chars at a time; the first decoded char holds the length of the result.
    private static String decryptString(String str) {
        Object source = str;
        int ignored = 2 % 2;
        if (source != null) {
            source = ((String) source).toCharArray();
            int ignoredAgain = 2 % 2;
        }
        char[] charArray = (char[]) source;
        // A null argument leaves charArray null, so reading its length throws
        // NullPointerException.
        char[] output = new char[charArray.length];
        int index = 0;
        char[] block = new char[2];
        int sum = seed4 + 101;
        state5 = sum % 128;
        if (sum % 2 == 0) {}
        int remainder = 2 % 2;
        // Each step reads index+1, so an odd input length ends in ArrayIndexOutOfBoundsException.
        while (index < charArray.length) {
            int next = seed4 + 89;
            state5 = next % 128;
            if (next % 2 == 0) {}
            block[0] = charArray[index];
            block[1] = charArray[index + 1];
            TeaCipher.mixBlock(block, KEY_A, KEY_B, KEY_C, KEY_D);
            output[index] = block[0];
            output[index + 1] = block[1];
            index += 2;
        }
        char length = output[0];
        // A length char larger than the remaining decoded chars makes the String constructor
        // throw.
        return new String(output, 1, length);
    }
}
