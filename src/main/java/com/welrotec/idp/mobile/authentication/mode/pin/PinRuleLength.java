/*
 * Represents a PIN length range, 4 to 8 by default or bounds chosen by the caller, and rejects a
 * minimum above the maximum when constructed. Two rules are equal when both bounds match, and the
 * hash is the sum of the bounds. The getters, equals and hashCode also step two static counters
 * that every instance shares, kept modulo 128, and some steps branch on their parity. The private
 * decode builds the constructor's error message from the table parameters set in the static block.
 */
package com.welrotec.idp.mobile.authentication.mode.pin;

/**
 * Represent length rule at PIN level.
 * <p> By default, minimum PIN length is 4 digits and maximum is 8 digits.
 * </p>
 */
public final class PinRuleLength implements PinRule {
    /**
     * Default minimum number of pin characters.
     */
    public static final int DEFAULT_MINIMUM = 4;

    /**
     * Default maximum number of pin characters.
     */
    public static final int DEFAULT_MAXIMUM = 8;

    /**
     * The minimum pin length.
     */
    private int minimumLength;

    /**
     * The maximum pin length.
     */
    private int maximumLength;

    // Parameters of the message decoder.
    private static int tableOffset;
    private static int lengthOffset;
    private static int charOffset;
    private static byte[] byteTable;
    private static short[] shortTable;

    // Counters driving the integrity traps.
    private static int guardIndex = 0;
    private static int guardState = 1;

    static {
        // Set once at class load, so these parameters are in place before any constructor can call
        // decode; shortTable is never set here, and decode reads byteTable whenever it is
        // non-null.
        byteTable = new byte[]{};
        charOffset = 50109280;
        lengthOffset = 5;
        tableOffset = 1305720956;
    }

    /**
     * Constructor.
     */
    public PinRuleLength() {
        minimumLength = DEFAULT_MINIMUM;
        maximumLength = DEFAULT_MAXIMUM;
    }

    /**
     * Constructor with minimum and maximum number of pin characters.
     *
     * @param minimum The minimum pin length
     * @param maximum The maximum pin length.
     */
    public PinRuleLength(int minimum, int maximum) {
        // Equal bounds are accepted, so (6, 6) demands exactly six characters; only a case like
        // (8, 4) throws, and neither bound is checked for sign.
        if (minimum > maximum) {
            throw new IllegalArgumentException(decode((short) 117, 39, -1305720956, (byte) -51, -50109203).intern());
        }
        minimumLength = minimum;
        maximumLength = maximum;
    }

    /**
     * Get the minimum pin length.
     *
     * @return The minimum pin length.
     */
    public int getMinimumLength() {
        int i = 2 % 2;
        // With the counters at their initial 0 and 1, guard is 11, so guardState becomes 11 and
        // the odd value skips the branch below.
        int guard = guardIndex + 11;
        guardState = guard % 128;
        int result = this.minimumLength;
        if (guard % 2 == 0) {
            ((PinRuleLength) null).baseHashCode();
        }
        guard = guardState + 85;
        guardIndex = guard % 128;
        return result;
    }

    /**
     * Get the maximum pin length.
     *
     * @return The maximum pin length.
     */
    public int getMaximumLength() {
        int i = 2 % 2;
        int guard = guardIndex + 19;
        guardState = guard % 128;
        int result = this.maximumLength;
        guard = guardState + 49;
        guardIndex = guard % 128;
        if (guard % 2 != 0) {
            ((PinRuleLength) null).baseHashCode();
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        int i = 2 % 2;
        boolean result;
        // A null argument fails the instanceof test and yields false.
        if (!(o instanceof PinRuleLength)) {
            int guard = guardState + 41;
            guardIndex = guard % 128;
            result = false;
        } else {
            PinRuleLength pinRuleLength = (PinRuleLength) o;
            if (pinRuleLength.getMinimumLength() != getMinimumLength()) {
                result = false;
                int guard = guardIndex + 109;
                guardState = guard % 128;
            } else if (pinRuleLength.getMaximumLength() != getMaximumLength()) {
                int guard = guardIndex + 59;
                guardState = guard % 128;
                result = false;
            } else if (pinRuleLength.hashCode() != hashCode()) {
                int guard = guardState + 1;
                guardIndex = guard % 128;
                result = false;
                guard = guardIndex + 107;
                guardState = guard % 128;
            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        int i = 2 % 2;
        int guard = guardIndex + 75;
        guardState = guard % 128;
        // The getters also advance the shared counters. Rules (4, 8) and (5, 7) both hash to 12,
        // and equals tells them apart by comparing each bound.
        int sum = getMinimumLength() + getMaximumLength();
        guard = guardState + 3;
        guardIndex = guard % 128;
        return sum;
    }

    /**
     * Rebuilds an encoded message from the lookup table.
     */
    private static String decode(short shift, int length, int index, byte key, int first) {
        int i = 2 % 2;
        StringBuilder builder = new StringBuilder();
        // The character count is the requested length shifted by lengthOffset; a count of exactly
        // -1 instead reads the count from the table at index plus tableOffset.
        int count = length + lengthOffset;
        boolean fromTable = count == -1;
        if (fromTable) {
            int guard = guardState + 19;
            guardIndex = guard % 128;
            guard = guardIndex + 93;
            guardState = guard % 128;
            if (byteTable != null) {
                count = (byte) (byteTable[index + tableOffset] + lengthOffset);
            } else {
                count = (short) (shortTable[index + tableOffset] + lengthOffset);
            }
        }
        // A count of zero or below skips the loop and returns an empty string.
        if (count > 0) {
            int guard = guardIndex + 125;
            guardState = guard % 128;
            // Starts at the highest of the count minus one entries that begin at index plus
            // tableOffset and walks backward; when the count came from the table, the whole run
            // moves up by one.
            int position = index + count - 2 + tableOffset + (fromTable ? 1 : 0);
            char c = (char) (first + charOffset);
            builder.append(c);
            for (int k = 1; k < count; k++) {
                if (byteTable != null) {
                    guard = guardIndex + 103;
                    guardState = guard % 128;
                    // Each character is the previous one plus the shifted table entry XORed with
                    // key, so the table holds differences between neighbouring characters.
                    c += (byte) (byteTable[position--] + shift) ^ key;
                } else {
                    c += (short) (shortTable[position--] + shift) ^ key;
                }
                builder.append(c);
            }
        }
        String result = builder.toString();
        int guard = guardState + 81;
        guardIndex = guard % 128;
        if (guard % 2 != 0) {
            ((PinRuleLength) null).baseHashCode();
        }
        return result;
    }

    /**
     * Returns Object's identity hash, bypassing this class's own hashCode.
     */
    private int baseHashCode() {
        return super.hashCode();
    }
}
