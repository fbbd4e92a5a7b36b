/*
 * Turns a non-null, non-blank string into a single character: each character is weighted by its
 * one-based position, the weighted values are summed in an int, and the sum modulo 32 is passed to
 * StringDecoder2.decodeChar. Null input, and input that trims to nothing, fall through to the tail
 * and are returned as given. Two private static counters carry state between calls: keyState is
 * read once at entry to derive lastSeed, and every later write adds an odd constant to that even
 * seed. keyState is therefore odd after each call, so the parity-based switches take the same
 * branches on every call.
 */
package util.strings;

public class StringDecryptor {
    /**
     * Seed derived from keyState at the start of each call and read by all later parity tests;
     * because keyState is odd on entry, it is always even, in 0..126.
     */
    private static int lastSeed = 0;
    /**
     * Starts at 1 and is rewritten to an odd value in 1..127 before every return, which keeps the
     * next call's seed even.
     */
    private static int keyState = 1;

    // Returns a one-character checksum of a non-blank input; null or blank input is returned unchanged.
    public static String decrypt(String input) {
        int zero = (2 % 2);
        int state = keyState;
        // (s|c)<<1 minus (s^c) equals s + c, so nextState is keyState + 0x43; with the initial
        // value 1 it is 68.
        int nextState = (((state ^ 0x43 | state & 0x43) << 1) - ~-(~(state & 0x43) & (state | 0x43)) - 1);
        lastSeed = nextState % 128;

        label:
        {
            // nextState is even whenever keyState is odd, so case 37 runs. There a null input
            // breaks out of the labelled block to the tail, which hands the null back.
            switch (nextState % 2 != 0 ? 84 : 37) {
                case 37:
                    switch (input != null ? 90 : 91) {
                        case 90:
                            break;
                        default:
                            break label;
                    }
                    break;
                default:
                    {
                        int presence;
                        try {
                            int probe = (68 / 0);
                            presence = input != null ? 86 : 43;
                        } catch (Throwable t) {
                            throw t;
                        }
                        switch (presence) {
                            case 43:
                                break label;
                            default:
                                break;
                        }
                        break;
                    }
            }
            // Input that is empty or trims to nothing takes case 38 and leaves the block for the
            // tail, which returns it unchanged; any other input goes on to compute the code.
            switch (input.trim().length() == 0 ? 38 : 29) {
                case 29:
                    {
                        int result = zero;
                        int index = zero;
                        int last = lastSeed;
                        // mixA is 2(last|0x29) and mixB is last^0x29, and (a&-b)+(a|-b) equals
                        // a-b, so mixC is last + 0x29, which is odd for an even seed.
                        int mixA = (last ^ 0x29 | last & 0x29) << 1;
                        int mixB = (~(last & 0x29) & (last | 0x29));
                        int mixC = ((mixA & -mixB) + (mixA | -mixB));
                        keyState = mixC % 128;
                        if (mixC % 2 == zero) {}
                        zero = 2 % 2;
                        while (true) {
                            // Visits every index in turn; once index reaches the length, case 0
                            // builds and returns the single-character result.
                            switch (index < input.length() ? 1 : 0) {
                                case 0:
                                    {
                                        // result % 32 lies in 0..31 while the sum stays
                                        // non-negative, and in -31..0 if int overflow has made it
                                        // negative. For "ab", result is 97*1 + 98*2 = 293, and 293
                                        // % 32 = 5.
                                        String decoded = new String(new char[]{
                                                StringDecoder2.decodeChar(result % 32)
                                        });

                                        int current = lastSeed;
                                        int negMask = -(~(0x53 & ~0) & (0x53 | 0xFFFFFFFF));
                                        // negMask works out to 84, (a&b)+(a|b) equals a+b, and
                                        // ~-(1) is 0, so sum is lastSeed + 83. That is odd for an
                                        // even seed, which selects the plain return in the default
                                        // case.
                                        int sum = (current & negMask) + (current | negMask) - (~-(1)) - 1;
                                        keyState = sum % 128;

                                        switch (sum % 2 == zero ? 73 : 29) {
                                            case 73:
                                                try {
                                                    int probe2 = (27 / zero);
                                                    return decoded;
                                                } catch (Throwable t) {
                                                    throw t;
                                                }
                                            default:
                                                return decoded;
                                        }
                                    }
                                default:
                                    {
                                        int current = lastSeed;
                                        int negSeven = -(69);
                                        int shifted = (current | -negSeven) << 1;
                                        int negated = -negSeven;
                                        int blend = current & ~negated | negated & ~current;
                                        // shifted is 2(current|69) and blend is current^69, so
                                        // combined is lastSeed + 69; being odd, it routes every
                                        // iteration to case 1.
                                        int combined = (shifted ^ -blend) + ((shifted & -blend) << 1);

                                        keyState = combined % 128;

                                        switch (combined % 2 == zero ? 0 : 1) {
                                            case 1:
                                                {
                                                    char charAt = input.charAt(index);
                                                    int negOne = -1;
                                                    int negNegOne = -negOne;
                                                    int idxMix = index ^ ~negNegOne;
                                                    // (index&1)+(index|1) equals index + 1, so
                                                    // negCharMul on the next line is the character code
                                                    // times its one-based position.
                                                    int charMul = -(charAt * ((index & negNegOne) + (index | -negOne)));
                                                    int negCharMul = -charMul;
                                                    int negCharMul2 = -charMul;
                                                    int resMix = result ^ ~negCharMul2;
                                                    // Computes result + negCharMul in the form
                                                    // (r^n)+2(r&n), adding the weighted character; the
                                                    // running sum wraps on int overflow.
                                                    result = (result & ~negCharMul | negCharMul & ~result) - ~-(-((result & negCharMul2) << 1)) - 1;
                                                    int idxA = index ^ ~-13;
                                                    int idxB = index & ~0xC;
                                                    // idxD becomes (index & ~0xC) + (index | ~0xC),
                                                    // which is index - 13. Adding idxF and idxG (idxD &
                                                    // 14 and idxD | 14) then gives idxD + 14, so index
                                                    // just advances by one.
                                                    int idxC = -(index ^ 0xFFFFFFF3 | (index & ~0xC));
                                                    int idxD = ((idxB & -idxC) + (idxB | -idxC));
                                                    int negFourteen = -(-14);
                                                    int idxE = idxD ^ ~negFourteen;
                                                    int idxF = idxD & negFourteen;
                                                    int negFourteen2 = -(-14);
                                                    int idxG = idxD ^ negFourteen2 | idxD & negFourteen2;
                                                    index = (idxF & idxG) + (idxF | idxG);
                                                    break;
                                                }
                                            default:
                                                {
                                                    char charAt = input.charAt(index);
                                                    int zeroShift = index >> zero;
                                                    int xorA = charAt ^ -zeroShift;
                                                    int negZero = -zeroShift;
                                                    int xorB = charAt ^ ~negZero;
                                                    int negAnd = -((charAt & negZero) << 1);
                                                    int mask = (xorA & -negAnd) + (xorA | -negAnd);
                                                    result >>= mask;
                                                    int idxH = index - ~-(~(0x7F & ~0) & (0x7F | 0xFFFFFFFF)) - 1;
                                                    int negOne2 = -1;
                                                    index = ((idxH | negOne2) << 1) - (idxH ^ negOne2);
                                                    break;
                                                }
                                        }
                                        // Resets zero to 0 so the next iteration's parity test
                                        // still compares against 0.
                                        zero = 2 % 2;
                                        continue;
                                    }
                            }
                        }
                    }
                default:
                    break;
            }
        }

        int seedCopy = lastSeed;
        int negEighty9 = -(89);
        int negNeg = -negEighty9;
        int seedXor = seedCopy ^ ~negNeg;
        int negAgain = -negEighty9;
        // (a&b)+(a|b) equals a+b, so finalState is lastSeed + 89. That value is odd for an even
        // seed, so keyState stays odd for the next call and the switch below takes case 24,
        // returning input as given.
        int finalState = (seedCopy & negNeg) + (seedCopy ^ negAgain | seedCopy & negAgain);
        keyState = finalState % 128;

        switch (finalState % 2 == zero ? 42 : 24) {
            case 24:
                return input;
            default:
                try {
                    int probe3 = (13 / zero);
                    return input;
                } catch (Throwable t) {
                    throw t;
                }
        }
    }
}
