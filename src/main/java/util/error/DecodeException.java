/*
 * Defines a checked exception that holds an integer code and optional detail text. Its
 * constructors run report(), and getMessage picks a message prefix by code. Message and
 * method-name text is rebuilt at run time from static tables by decodeChars, decodeText and
 * decodeKey. report looks up two methods by those rebuilt names through reflection, calls them on
 * this exception, and passes the results to AccessChecks.guardClassLoad. The static ints state and
 * flag are shared by all instances: report, getCode, getMessage and decodeChars each add a
 * constant to one of them, store the sum modulo 128 in the other, and branch on its parity.
 */
package util.error;

import util.strings.AccessChecks;

@SuppressWarnings({"rawtypes", "unchecked", "unused", "deprecation"})
public class DecodeException extends Exception {
    private int code = 0;
    private String detail = "";
    // Source for decodeChars, read at offset plus index and XORed with index times key and a
    // per-call seed.
    private static char[] charTable;
    // key mixes into each character decodeChars builds, so changing it alters every message
    // prefix.
    private static long key;
    // state and flag stay within 0 to 127 because each update is taken modulo 128 from a
    // non-negative sum; each update reads one of them and writes the other.
    private static int state;
    private static int flag;
    // Delta table for decodeText; report also reads entry 4 as the size and offset arguments.
    private static byte[] byteTable;
    private static int seed;
    // Delta table for decodeKey, whose deltas are subtracted rather than added.
    private static byte[] keyBytes;
    private static int keyIndex;

    static {
        // Fills the tables and sets the counters before any constructor runs, since every
        // constructor calls report, which reads byteTable and flag.
        initKeyBytes();
        initByteTable();
        state = 0;
        flag = 1;
        key = 5648502104791061083L;
        charTable = new char[] {
        };
    }

    public DecodeException(int code) {
        this.code = code;
        // report runs during construction, so the reflective calls and the guard happen each time
        // this exception is created, before it is thrown.
        report();
    }

    public DecodeException(int code, String detail) {
        this.code = code;
        // The decoded prefix is interned and placed before the caller's detail; for listed codes,
        // getMessage appends this combined detail after the code.
        this.detail = decodeChars(2, '\u9c9e', 0).intern() + detail;
        report();
    }

    public void report() {
        try {
            int zero = 2 % 2;
            int current = flag;
            int negated = -21;
            int step = -negated;
            int ignored = current ^ ~step;
            int stepAgain = -negated;
            // Since minus ~y minus 1 equals y, next is (current & 21) + (current | 21), which is
            // current + 21. With the initial flag of 1 this gives 22, so state becomes 22 and the
            // even branch is taken.
            int next = (current & step) - ~(current ^ stepAgain | current & stepAgain) - 1;
            state = next % 128;
            Class reflectedClass;
            try {
                byte first = byteTable[4];
                // The name rebuilt by decodeText is looked up on Object as a no-argument method
                // and invoked on this; the result is cast to Class.
                reflectedClass = (Class) Object.class.getMethod(decodeText(first, (byte) (first - 1), byteTable[4]),
                        (Class[]) null).invoke(this, (Object[]) null);
            } catch (Throwable e) {
                // Method.invoke wraps exceptions from the target in InvocationTargetException, and
                // rethrowing its cause passes the original exception out; lookup failures have no
                // cause and are rethrown as is.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            String reflectedText;
            try {
                byte zeroByte = (byte) 0;
                // With all-zero arguments, decodeKey starts from value 116 and reads deltas from
                // keyBytes index 4, building eight characters; the named public no-argument method
                // of this class must return a String.
                reflectedText = (String) DecodeException.class.getMethod(decodeKey(zeroByte, zeroByte, zeroByte),
                        (Class[]) null).invoke(this, (Object[]) null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // odd counter values report with false, even ones with true
            AccessChecks.guardClassLoad(next % 2 == 0, reflectedClass, reflectedText);
            int currentFlag = flag;
            int negatedAgain = -45;
            int stepNext = -negatedAgain;
            // Reduces to currentFlag + 45, so state ends 45 above flag modulo 128.
            int updated = (~(currentFlag & stepNext) & (currentFlag | stepNext)) - ~((currentFlag & -negatedAgain) << 1) - 1;
            state = updated % 128;
            if (updated % 2 != 0) {}
        } catch (Throwable undeclared) {
            // Checked throwables from reflection or the guard leave report unchanged, without a
            // throws clause.
            throw rethrow(undeclared);
        }
    }

    public int getCode() {
        try {
            int zero = 2 % 2;
            int current = flag;
            int negated = -45;
            int step = -negated;
            int ignored = current ^ ~step;
            int both = current & step;
            int negatedOr = -(current | -negated);
            // both plus -negatedOr reduces to (current & 45) + (current | 45), which is current +
            // 45. For example, flag 1 gives 46, which is even, so the else branch runs.
            int next = (both ^ -negatedOr) + ((both & -negatedOr) << 1);
            state = next % 128;
            int result;
            // Both branches set result to code; only the odd branch also makes a reflective call
            // whose value is discarded.
            if (next % 2 != 0) {
                result = code;
                try {
                    byte first = byteTable[4];
                    byte second = (byte) (first | 6);
                    ((Integer) Object.class.getMethod(decodeText(first, second, (byte) (second - 5)),
                            (Class[]) null).invoke(null, (Object[]) null)).intValue();
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            } else {
                result = code;
            }
            int currentState = state;
            int negatedAgain = -65;
            int stepNext = -negatedAgain;
            int stepOther = -negatedAgain;
            int ignoredAgain = currentState ^ ~stepOther;
            // Reduces to (currentState ^ 65) + 2 * (currentState & 65), which equals currentState
            // + 65, stored in flag modulo 128.
            int updated = (currentState & ~stepNext | stepNext & ~currentState) - ~-(-((currentState & stepOther) << 1)) - 1;
            flag = updated % 128;
            if (updated % 2 == 0) {
                int trap = 3 / 0;
            }
            return result;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public String getMessage() {
        int zero = 2 % 2;
        int current = state;
        int ignored = current ^ ~39;
        // (current & 39) + (current | 39) equals current + 39, so flag becomes state + 39 modulo
        // 128; for example, state 22 gives 61.
        int next = (current & 0x27) + (current ^ 0x27 | current & 0x27);
        flag = next % 128;
        if (next % 2 == 0) {
            int trap = 79 / 0;
        }
        // Codes 0 to 3 and 5 to 12 each decode their own prefix from a separate charTable range
        // and append the code and detail. Code 4, negative codes and codes above 12 fall to
        // default.
        switch (code) {
            case 0: {
                String message = decodeChars(16, '\0', 2).intern() + code + detail;
                int currentFlag = flag;
                int step = -(-93);
                int inverted = ~(step & ~0) & (step | 0xffffffff);
                // ~-1 is 0, so this is (currentFlag + 94) - 1, advancing state by 93.
                int updated = ((currentFlag | -inverted) << 1) - (currentFlag ^ -inverted) - ~-1 - 1;
                state = updated % 128;
                if (updated % 2 != 0) {}
                return message;
            }
            case 1: {
                String message = decodeChars(14, '\0', 18).intern() + code + detail;
                int currentState = state;
                int mask = 0x67 & ~-1 | ~0 & ~103;
                // mask is ~103, so -mask is 104 and updated is currentState + 103.
                int updated = (currentState ^ -mask) + ((currentState & -mask) << 1) - ~-1 - 1;
                flag = updated % 128;
                if (updated % 2 == 0) {}
                return message;
            }
            case 2: {
                String message = decodeChars(22, '\0', 32).intern() + code + detail;
                int currentState = state;
                int exclusive = ~(currentState & 0x27) & (currentState | 0x27);
                int carry = (currentState & 0x27) << 1;
                // exclusive plus carry, summed again as xor plus shifted and, equals currentState
                // + 39.
                int updated = (exclusive ^ carry) + ((exclusive & carry) << 1);
                flag = updated % 128;
                if (updated % 2 == 0) {}
                return message;
            }
            case 3: {
                // As in cases 8, 10 and 12, a nonzero seed char is XORed into each decoded
                // character.
                String message = decodeChars(26, '\uabe5', 54).intern() + code + detail;
                int currentFlag = flag;
                int ignoredValue = currentFlag ^ ~23;
                int updated = (currentFlag & 0x17) + (currentFlag ^ 0x17 | currentFlag & 0x17);
                state = updated % 128;
                if (updated % 2 != 0) {}
                return message;
            }
            case 5: {
                String message = decodeChars(26, '\0', 80).intern() + code + detail;
                int currentState = state;
                int updated = (currentState ^ 0x31) + ((currentState & 0x31) << 1);
                flag = updated % 128;
                if (updated % 2 == 0) {
                    int length = ((Object[]) null).length;
                }
                return message;
            }
            case 6: {
                String message = decodeChars(32, '\0', 142).intern() + code + detail;
                int currentFlag = flag;
                int ignoredValue = currentFlag ^ ~53;
                int updated = (currentFlag & 0x35) - ~(currentFlag ^ 0x35 | currentFlag & 0x35) - 1;
                state = updated % 128;
                if (updated % 2 != 0) {
                    int trap = 33 / 0;
                }
                return message;
            }
            case 7: {
                String message = decodeChars(36, '\0', 106).intern() + code + detail;
                int currentState = state;
                int doubled = (currentState | 0x53) << 1;
                int exclusive = currentState ^ 0x53;
                int updated = ((doubled | -exclusive) << 1) - (doubled ^ -exclusive);
                flag = updated % 128;
                if (updated % 2 == 0) {}
                return message;
            }
            case 8: {
                String message = decodeChars(26, '\u4d9f', 174).intern() + code + detail;
                int currentFlag = flag;
                int updated = ((currentFlag | 0x49) << 1) - (currentFlag ^ 0x49);
                state = updated % 128;
                if (updated % 2 != 0) {}
                return message;
            }
            case 9: {
                String message = decodeChars(32, '\0', 200).intern() + code + detail;
                // state - ~11 - 1 is state + 11.
                int updated = state - ~11 - 1;
                flag = updated % 128;
                if (updated % 2 == 0) {
                    int trap = 66 / 0;
                }
                return message;
            }
            case 10: {
                String message = decodeChars(32, '\uadad', 232).intern() + code + detail;
                int currentState = state;
                int doubled = (currentState ^ 3 | currentState & 3) << 1;
                int negatedExclusive = -(currentState & ~3 | 3 & ~currentState);
                int updated = (doubled & negatedExclusive) + (doubled | negatedExclusive);
                flag = updated % 128;
                if (updated % 2 == 0) {}
                return message;
            }
            case 11: {
                String message = decodeChars(32, '\0', 264).intern() + code + detail;
                int currentFlag = flag;
                int negated = -75;
                int step = -negated;
                int doubled = (currentFlag ^ step | currentFlag & step) << 1;
                int stepAgain = -negated;
                int exclusive = ~(currentFlag & stepAgain) & (currentFlag | stepAgain);
                int updated = (doubled ^ -exclusive) + ((doubled & -exclusive) << 1);
                state = updated % 128;
                if (updated % 2 != 0) {
                    int length = ((Object[]) null).length;
                }
                return message;
            }
            case 12: {
                String message = decodeChars(33, '\ua804', 296).intern() + code + detail;
                // Adds 121 to state in the same way.
                int updated = state - ~121 - 1;
                flag = updated % 128;
                if (updated % 2 == 0) {}
                return message;
            }
            default: {
                // Only the default case omits detail, so text given to the two-argument
                // constructor does not appear for unlisted codes.
                String message = decodeChars(12, '\0', 329).intern() + code;
                int currentState = state;
                int negated = -73;
                int step = -negated;
                int stepAgain = -negated;
                int updated = ((currentState ^ step | currentState & step) << 1)
                        - ~-(~(currentState & stepAgain) & (currentState | stepAgain)) - 1;
                flag = updated % 128;
                if (updated % 2 == 0) {
                    int length = ((Object[]) null).length;
                }
                return message;
            }
        }
    }

    // Builds a string from the char table, mixing each entry with the index, key and seed.
    private static String decodeChars(int count, char seed, int offset) {
        int zero = 2 % 2;
        char[] chars = new char[count];
        int i = 0;
        // Each call first advances flag to state + 17 modulo 128.
        int currentFlag = state + 17;
        flag = currentFlag % 128;
        if (currentFlag % 2 == 0) {}
        int zeroAgain = 2 % 2;
        while (i < count) {
            // Each pass stores flag + 109 in state, and its parity picks the formula for the next
            // character.
            int currentState = flag + 109;
            state = currentState % 128;
            if (currentState % 2 != 0) {
                chars[i] = (char) (int) ((charTable[offset % i] & (i ^ key)) - seed);
                i += 71;
            } else {
                // Reads charTable[offset + i], so offset + count must not exceed the table length.
                // The cast to char keeps only the low 16 bits of the XOR with i * key and seed.
                chars[i] = (char) (int) (charTable[offset + i] ^ i * key ^ seed);
                i++;
            }
        }
        return new String(chars);
    }

    // Builds a string whose bytes follow running differences taken from the byte table.
    private static String decodeText(byte size, int offset, int value) {
        byte[] keys = byteTable;
        value += 103;
        // length is 8 - 4 * size, so size 0 gives 8 bytes and size 1 gives 4.
        int length = 8 - 4 * size;
        // The first byte is value + 103. offset is raised by 4 and then incremented before each
        // table read, so deltas come from keys[offset + 5] onward.
        offset += 4;
        int position = 0;
        byte[] result = new byte[length];
        int previous = 0;
        int delta = 0;
        int emit;
        // Without a table, the first byte becomes value + length - 2 after one step that uses
        // length as the delta.
        if (keys == null) {
            previous = value;
            delta = length;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                int at = position;
                position++;
                result[at] = (byte) value;
                if (position == length) {
                    // The hibyte constructor maps each byte to a char with a zero high byte, so
                    // characters fall in 0 to 255.
                    return new String(result, 0);
                }
                previous = value;
                offset++;
                delta = keys[offset];
                emit = 0;
                continue;
            }
            // Each later byte is the previous byte plus the table delta minus 2; for example,
            // previous 100 with delta 7 gives 105.
            value = previous + delta - 2;
            emit = 1;
        }
    }

    private static void initByteTable() {
        byteTable = new byte[] {
        };
        // seed is set here alongside byteTable; decodeChars takes its seed as a parameter instead
        // of this field.
        seed = 105;
    }

    // Builds a string whose bytes follow running differences taken from the key bytes.
    private static String decodeKey(byte size, byte base, byte start) {
        // index begins at 3 - 4 * start and is incremented before each read, so start 0 reads from
        // keyBytes[4] onward.
        int index = 3 - 4 * start;
        byte[] keys = keyBytes;
        int value = 2 * base;
        value += 116;
        // length is 8 - 3 * size and is then lowered by one to mark the last position, so size 0
        // fills positions 0 to 7.
        int length = 8 - 3 * size;
        int position = 0;
        byte[] result = new byte[length];
        length--;
        int previous = 0;
        int delta = 0;
        int emit;
        if (keys == null) {
            previous = value;
            delta = length;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                result[position] = (byte) value;
                if (position == length) {
                    return new String(result, 0);
                }
                previous = value;
                index++;
                position++;
                delta = keys[index];
                emit = 0;
                continue;
            }
            // Deltas are subtracted here, unlike in decodeText: previous 116 with delta 5 gives
            // 113.
            value = previous + -delta + 2;
            emit = 1;
        }
    }

    private static void initKeyBytes() {
        keyBytes = new byte[] {
        };
        // keyIndex is set here, but decodeKey keeps its own local index.
        keyIndex = 62;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Type erasure makes this cast unchecked, and T is inferred as RuntimeException at call
        // sites, so checked throwables pass through undeclared; the return type lets callers write
        // throw rethrow(e).
        throw (T) thrown;
    }
}
