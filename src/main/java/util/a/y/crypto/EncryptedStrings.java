/*
 * Builds three one-element string arrays once, at class load, by passing each literal's key text,
 * xor character, salt and shift to decode and interning the result. decode mixes those per-call
 * inputs with the class-wide key, mask and offset that initKeys sets. The cursor and seed counters
 * are shared by the static block and every decode call, so each call's branch choices depend on
 * the calls before it.
 */
package util.a.y.crypto;

import util.cipher2.BlockMixer;

class EncryptedStrings {
    public static final String[] primaryStrings;
    public static final String[] secondaryStrings;
    public static final String[] tertiaryStrings;

    private static long key;
    private static char mask;
    private static int offset;

    /**
     * Counters are reduced modulo 128, so they stay in 0..127.
     */
    private static int cursor = 0;
    private static int seed = 1;

    static {
        cursor = 0;
        seed = 1;
        // Must run before the first decode, which reads key, offset and mask.
        initKeys();
        primaryStrings = new String[]{
                decode(0, "", '\u3a25', "", "").intern()
        };
        secondaryStrings = new String[]{
                decode(0, "", '\u0921', "", "").intern()
        };
        tertiaryStrings = new String[]{
                decode(467705249, "", '\ub761', "", "")
                        .intern()
        };
        int step = seed + 75;
        // For example, seed 60 gives step 135, so cursor becomes 7 and the odd check below is
        // true.
        cursor = step % 128;
        if (step % 2 != 0) {
            // deliberately faults when the counter ends up odd
            int divisionFault = 38 / 0;
        }
    }

    private static String decode(int shift, String keyText, char xorChar,
                                 String encoded, String saltText) {
        char[] saltChars = null;
        // The counters only advance when a salt is given; cursor 50 gives seed 27, then cursor 54.
        if (saltText != null) {
            int step = cursor + 105;
            seed = step % 128;
            saltChars = saltText.toCharArray();
            step = seed + 27;
            cursor = step % 128;
        }
        char[] encodedChars = encoded != null ? encoded.toCharArray() : null;
        char[] keyChars = keyText != null ? keyText.toCharArray() : null;

        int shiftCopy = shift;
        char[] keyAlias = keyChars;
        char xor = xorChar;
        char[] encodedAlias = encodedChars;
        char[] saltAlias = saltChars;

        // Working copies that BlockMixer.mix updates as the loop runs.
        char[] keyBuf = keyAlias.clone();
        char[] saltBuf = saltAlias.clone();

        keyBuf[0] ^= xor;
        saltBuf[2] += (char) shiftCopy;

        char[] result = new char[encodedAlias.length];
        // The parity of seed plus 97 picks the step size for each position.
        for (int index = 0; index < result.length; ) {
            int step = seed + 97;
            cursor = step % 128;
            if (step % 2 != 0) {
                BlockMixer.mix(keyBuf, saltBuf, index);
                result[index] = (char) ((encodedAlias[index] ^ keyBuf[(index >>> 2) - 2] ^ key) & offset ^ mask);
                index += 27;
            } else {
                BlockMixer.mix(keyBuf, saltBuf, index);
                // (index + 3) % 4 cycles through four key characters: index 0 uses keyBuf[3],
                // index 1 uses keyBuf[0]; the char cast keeps the low 16 bits of the long key.
                result[index] = (char) (encodedAlias[index] ^ keyBuf[(index + 3) % 4] ^ key ^ offset ^ mask);
                index++;
            }
        }
        return new String(result);
    }

    /**
     * Sets the class-wide values read by every decode call.
     */
    static void initKeys() {
        key = -5853839312546617506L;
        offset = 0;
        mask = 0;
    }
}
