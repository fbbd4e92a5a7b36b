/*
 * Splits a string of consecutive entries into a sorted map from integer id to value text, and
 * offers static checks of a field's position range against a sorted map of tree nodes.
 * parseEntries matches one entry at the head of the input with a lazily compiled pattern, stores
 * it, and recurses on the rest until the input is used up. getPages hands out that same map and
 * clear empties it. Every method also advances two shared static counters, currentState and
 * lastState, by a fixed amount modulo 128, and several branches depend on their parity.
 */
package util.checksum;

import android.support.annotation.NonNull;

import java.util.Locale;
import java.util.NavigableMap;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.a.y.errors.CodedException;
import util.a.y.errors.ComparisonException;
import util.a.y.errors.MismatchException;
import util.field.FieldName;
import util.idp.tree.TreeNode;

// Parses id/length/value entries into a map keyed by id.
public class PageBook {
    /**
     * Sorted by id; keeps entries from every parseEntries call until clear, and getPages returns
     * this same instance rather than a copy.
     */
    private final NavigableMap<Integer, String> pages = new TreeMap<>();
    private static long key;
    private static Pattern pattern;
    private static int lastState;
    private static int currentState;

    static {
        currentState = 0;
        lastState = 1;
        initKey();
        pattern = null;
        int i = lastState;
        int i2 = 123;
        // These bit expressions add the two operands: with lastState 1 and 123, i3 is 122, i4 is
        // -2, and i5 is 2 + 122 = 124, so currentState starts at 124.
        int i3 = i & ~i2 | i2 & ~i;
        int i4 = -((i & i2) << 1);
        int i5 = (i3 & -i4) + (i3 | -i4);
        currentState = i5 % 128;
        if (i5 % 2 != 0) {
            int i6 = 69 / 0;
        }
    }

    // XOR-decodes the string using its first character and the static key.
    private static String decodeText(String country) {
        int i = 2 % 2;
        char[] chars = country != null ? country.toCharArray() : null;
        char num = chars[0];
        char[] pwd = new char[chars.length - 1];
        int i2 = currentState + 89;
        lastState = i2 % 128;
        if (i2 % 2 == 0) {
            int i3 = 3 + 4;
        } else {
            int i4 = 2 % 2;
        }
        int i5 = 1;
        while (i5 < chars.length) {
            // Each output char is the input char XORed with i times the first char and with the
            // key; the char cast keeps only the low 16 bits of the long result.
            pwd[i5 - 1] = (char) (key ^ ((char) ((char) (i5 * num) ^ chars[i5])));
            i5++;
            int i6 = 2 % 2;
        }
        String result = new String(pwd);
        int i7 = currentState + 39;
        lastState = i7 % 128;
        if (i7 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return result;
    }

    @NonNull
    public Boolean parseEntries(String source) throws PageException {
        int i = 2 % 2;
        int i2 = lastState;
        int i3 = i2 & 53;
        int i4 = 53 | i2;
        // Same addition pattern, so currentState becomes (lastState + 53) % 128.
        int i5 = ((i3 | i4) << 1) - (i3 ^ i4);
        currentState = i5 % 128;
        if (i5 % 2 != 0) {
            int i6 = 77 / 0;
        }
        // Compiled once on first use and kept in a static field shared by all instances; flag 32
        // is Pattern.DOTALL, so a dot also matches line terminators.
        if (pattern == null) {
            pattern = Pattern.compile(decodeText("").intern(), 32);
            int i7 = currentState;
            int i8 = ((i7 | 113) << 1) - (i7 ^ 113);
            lastState = i8 % 128;
            if (i8 % 2 == 0) {
                int i9 = 3 >> 3;
            } else {
                int i9 = 2 % 2;
            }
        }
        Matcher matcher = pattern.matcher(source);
        if (matcher.find()) {
            int i10 = currentState;
            int i11 = -~123;
            int i12 = (i10 & i11) + (i10 | i11) - 1;
            lastState = i12 % 128;
            if (matcher.groupCount() >= 3) {
                // Group 2 is the declared value length, group 1 the id and group 3 the text the
                // value is cut from; a non-numeric group makes parseInt throw
                // NumberFormatException.
                Integer byteLen = Integer.parseInt(matcher.group(2));
                if (matcher.group(3).length() >= byteLen) {
                    Integer pageNumber = Integer.parseInt(matcher.group(1));
                    String text = matcher.group(3).substring(0, byteLen);
                    // A repeated id, including one stored by an earlier call, fails with
                    // CodedException instead of overwriting the stored value.
                    if (!this.pages.containsKey(pageNumber)) {
                        this.pages.put(pageNumber, text);
                        // Each entry is taken to span four header characters plus byteLen value
                        // characters: for byteLen 5 and a 15-character source, parsing continues
                        // on substring(9), while a 9-character source ends here.
                        if (byteLen + 4 != source.length()) {
                            int i13 = byteLen;
                            // (i13 ^ 4) + ((i13 & 4) << 1) equals i13 + 4; entries stored before a
                            // later entry fails stay in the map.
                            Boolean z = parseEntries(source.substring((i13 ^ 4) + ((i13 & 4) << 1)));
                            int i14 = currentState;
                            int i15 = i14 & 25;
                            int i16 = -(i14 ^ 25 | i14 & 25);
                            int i17 = ((i15 | -i16) << 1) - (i15 ^ -i16);
                            lastState = i17 % 128;
                            if (i17 % 2 == 0) {
                                int i18 = 10 / 0;
                            }
                            return z;
                        }
                        int i19 = currentState;
                        int i20 = ((i19 ^ 53 | i19 & 53) << 1) - ~-(i19 & ~53 | 53 & ~i19) - 1;
                        lastState = i20 % 128;
                        // The method returns TRUE or throws, so it never yields FALSE.
                        return Boolean.TRUE;
                    }
                    throw new CodedException(pageNumber, text);
                }
                // Code 5 means the text after the header is shorter than the declared length.
                throw new PageException(5, String.format(Locale.getDefault(), decodeText("").intern(), matcher.group(1), matcher.group(3)));
            }
        }
        // Code 4 means no entry matched at all, or the pattern has fewer than three groups.
        throw new PageException(4, String.format(Locale.getDefault(), decodeText("").intern(), source));
    }

    public void clear() {
        int i = 2 % 2;
        int i2 = lastState;
        int i3 = 25 & ~-1 | ~0 & ~25;
        int i4 = ((i2 | -i3) << 1) - (i2 ^ -i3);
        int i5 = (i4 ^ -1) + ((i4 & -1) << 1);
        currentState = i5 % 128;
        this.pages.clear();
        int i6 = lastState;
        int i7 = ((i6 | 121) << 1) - (i6 ^ 121);
        currentState = i7 % 128;
    }

    public NavigableMap<Integer, String> getPages() {
        int i = 2 % 2;
        int i2 = currentState;
        int i3 = ~29;
        int i4 = ((i2 | -i3) << 1) - (i2 ^ -i3);
        int i5 = ((i4 | -1) << 1) - (i4 ^ -1);
        lastState = i5 % 128;
        NavigableMap<Integer, String> map = this.pages;
        int i6 = currentState;
        int i7 = (i6 & 95) + (i6 | 95);
        lastState = i7 % 128;
        switch (i7 % 2 == 0 ? 'W' : '@') {
            case '@':
                return map;
            default:
                try {
                    ((PageBook) null).baseHashCode();
                    return map;
                } catch (Throwable th) {
                    throw th;
                }
        }
    }

    /**
     * Throws MismatchException when no key of byteRange lies between getStart and getEnd
     * inclusive; a getEnd of Integer.MAX_VALUE overflows the exclusive bound, and subMap then
     * rejects the reversed range.
     */
    public static void checkPresent(SortedMap<Integer, TreeNode> byteRange, FieldName fieldName) throws MismatchException {
        int i = 2 % 2;
        int i2 = lastState;
        int i3 = 49 & ~-1 | ~0 & ~49;
        int i4 = (i2 ^ -i3) + ((i2 & -i3) << 1);
        int i5 = ((i4 | -1) << 1) - (i4 ^ -1);
        currentState = i5 % 128;
        if (byteRange.subMap(fieldName.getStart(), Integer.valueOf(fieldName.getEnd() + 1)).isEmpty()) {
            throw new MismatchException(fieldName);
        }
        int i6 = currentState;
        int i7 = -(67 & ~-1 | ~0 & ~67);
        int i8 = ((i6 | i7) << 1) - (i6 ^ i7);
        int i9 = (i8 & -1) + (i8 | -1);
        lastState = i9 % 128;
    }

    /**
     * The reverse test: throws ComparisonException when any key falls in the field's range. With
     * an even counter the range is start to end inclusive, otherwise the exclusive upper bound is
     * end shifted left by one.
     */
    public static void checkNotOverlapping(SortedMap<Integer, TreeNode> sortedMap, FieldName fieldName) throws ComparisonException {
        int i = 2 % 2;
        int i2 = lastState;
        int i3 = i2 & ~69 | 69 & ~i2;
        int i4 = -((i2 & 69) << 1);
        int i5 = (i3 ^ -i4) + ((i3 & -i4) << 1);
        currentState = i5 % 128;
        if (i5 % 2 == 0) {
            if (!sortedMap.subMap(fieldName.getStart(), Integer.valueOf(fieldName.getEnd() + 1)).isEmpty()) {
                throw new ComparisonException(fieldName);
            }
        } else if (!sortedMap.subMap(fieldName.getStart(), Integer.valueOf(fieldName.getEnd() << 1)).isEmpty()) {
            throw new ComparisonException(fieldName);
        }
        int i6 = lastState;
        int i7 = ((i6 ^ 67 | i6 & 67) << 1) - (i6 ^ 67);
        currentState = i7 % 128;
        if (i7 % 2 != 0) {
            int i8 = 24 / 0;
        }
    }

    static void initKey() {
        key = 7469725340857605609L;
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
