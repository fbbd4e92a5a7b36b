/*
 * Builds a type-1 provisioning response for protocol versions 1 and 2, and rejects any other
 * version or a block that is not 16 bytes. Each constructor passes its arrays to
 * ProvisioningResponse first and validates afterwards, so the superclass constructor has already
 * run when the IllegalArgumentException is raised. Exception messages come from decode, which
 * rebuilds text from a char table. reset and decode both update two static counters alongside
 * their real work.
 */
package util.provisioning;

public class KeyedBlockParams extends ProvisioningResponse {
    private static char[] encodedChars;
    private static long decodeKey;
    /**
     * Shared by reset and decode; decode writes only secondaryCounter, while reset writes both
     * counters.
     */
    private static int secondaryCounter = 0;
    private static int primaryCounter = 1;

    static {
        decodeKey = 5637340089550687463L;
        encodedChars = new char[]{};
    }

    /**
     * Passes upward abIv's length, a zero-filled buffer of that length and a copy of abIv, with
     * abCmac passed as given; versions 1 and 2 then require a 16-byte abIv, and any other version
     * is rejected whatever the length.
     */
    public KeyedBlockParams(final int nVersion, final int requestId, final byte[] abCmac, final byte[] abIv) {
        super(nVersion, (byte) 1, abIv.length, requestId, -1, abCmac, new byte[abIv.length], abIv.clone());

        switch (nVersion) {
            case 1:
            case 2:
                if (abIv.length != 16) {
                    throw new IllegalArgumentException(decode(18, '\u5398', 41).intern());
                } else {
                }
                break;

            default:
                throw new IllegalArgumentException(decode(41, '\uaf78', 0).intern());
        }
    }

    /**
     * Here the version is checked before the length, so version 3 with a 15-byte abCmac raises the
     * version message; the superclass gets a copy of abCmac and a zero buffer of the same size.
     */
    public KeyedBlockParams(final int nVersion, final int requestId, final byte[] abCmac) {
        super(nVersion, (byte) 1, abCmac.length, requestId, -1, new byte[abCmac.length], abCmac.clone());
        switch (nVersion) {
            case 1:
            case 2:
                break;

            default:
                throw new IllegalArgumentException(decode(41, '\uaf78', 0).intern());
        }

        if (abCmac.length == 16)
            return;

        throw new IllegalArgumentException(decode(18, '\u5398', 41).intern());
    }

    @Override
    public void reset() {
        int zero = 2 % 2;
        // Opaque counter updates; only their parity selects the branches
        int current = secondaryCounter;
        int negated = -21;
        int addend = -negated;
        // Both counter blocks reduce to additions: shifted is 2*(a|b) and negDiff is -(a^b), so
        // sum is current + 21, and total is likewise latest + 21. From the initial
        // secondaryCounter of 0, primaryCounter becomes 21 and total becomes 42.
        int shifted = (current ^ addend | current & addend) << 1;
        int addend2 = -negated;
        int negDiff = -(~(current & addend2) & (current | addend2));
        int sum = ((shifted | negDiff) << 1) - (shifted ^ negDiff);
        primaryCounter = sum % 128;
        if (sum % 2 == 0) {}
        super.reset();
        int latest = primaryCounter;
        int xored = latest & ~21 | 0x15 & ~latest;
        int inverted = latest ^ ~21;
        int doubled = -((latest & 0x15) << 1);
        int total = (xored & -doubled) + (xored | -doubled);
        secondaryCounter = total % 128;
        // An even total returns after super.reset() has run; because total is secondaryCounter +
        // 42 before any modulo, its parity matches secondaryCounter's parity on entry.
        switch (total % 2 != 0 ? 1 : 0) {
            case 0:
                return;
            default:
                try {
                    int failure = 47 / 0;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    // Decodes an obfuscated string constant from the character table.
    private static String decode(int length, char key, int offset) {
        int zero = 2 % 2;
        // Both switch arms set identical locals, so the counter's parity does not change the
        // decoded text.
        int step = primaryCounter + 89;
        secondaryCounter = step % 128;
        int count;
        char mask;
        int start;
        char[] chars;
        int index;
        switch (step % 2 != 0 ? 32 : 77) {
            case 32:
                count = length;
                mask = key;
                start = offset;
                chars = new char[count];
                index = 0;
                break;
            default:
                count = length;
                mask = key;
                start = offset;
                chars = new char[count];
                index = 0;
                break;
        }
        while (true) {
            switch (index < count ? 6 : 64) {
                case 6:
                    {
                        int loopStep = primaryCounter + 79;
                        secondaryCounter = loopStep % 128;
                        if (loopStep % 2 != 0) {}
                        // Each output char is the table char at offset + index, XORed with index *
                        // decodeKey and with key, then narrowed to 16 bits; decode(18, ..., 41)
                        // reads table slots 41 through 58.
                        chars[index] = (char) (int) (encodedChars[start + index] ^ index * decodeKey ^ mask);
                        index++;
                        int loopZero = 2 % 2;
                        continue;
                    }
                default:
                    return new String(chars);
            }
        }
    }
}
