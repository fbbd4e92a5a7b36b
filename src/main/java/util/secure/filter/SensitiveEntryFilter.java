/*
 * Checks a map of string keys to SecureString values and throws IllegalArgumentException at the
 * first entry whose key equals a keyword, ignoring case, or whose key or value text contains an
 * exclusion substring; the map itself is never modified. The keyword and exclusion arrays are
 * built once in the static initializer by decodeString, which relies on initialize having set seed
 * and dataChars first. Both getters expose these shared arrays as lists.
 */
package util.secure.filter;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Helper that rejects entries whose key is a blocked keyword or whose key or value contains an excluded substring.
 */
public final class SensitiveEntryFilter {

    /** Keys that are rejected, compared ignoring case. */
    private static final String[] keywords;

    /** Substrings that are rejected in keys and values. */
    private static final String[] exclusions;

    /**
     * Source characters for decodeString; each string reads length characters starting at its
     * offset.
     */
    private static char[] dataChars;

    /**
     * Mixed into each decoded character, scaled by that character's position.
     */
    private static long seed;

    static {
        // the decoding data must be set before any string is decoded
        initialize();
        // Each keyword comes from its own offset and length in dataChars; intern returns the
        // pooled instance of equal text.
        keywords = new String[]{
            decodeString(6, '\u4f81', 37).intern(),
            decodeString(14, '\0', 43).intern(),
            decodeString(15, '\uf344', 57).intern(),
            decodeString(15, '\0', 72).intern(),
            decodeString(15, '\0', 87).intern(),
            decodeString(13, '{', 102).intern(),
            decodeString(10, '\u339c', 115).intern(),
            decodeString(14, '\ud46e', 125).intern(),
            decodeString(12, '\u5b78', 139).intern(),
            decodeString(4, '\ub1b3', 151).intern(),
            decodeString(6, '\0', 155).intern(),
            decodeString(4, '\0', 161).intern(),
            decodeString(4, '\0', 165).intern(),
            decodeString(8, '\u65df', 169).intern(),
            decodeString(17, '\uf30b', 177).intern(),
            decodeString(13, '\udebc', 194).intern(),
            decodeString(8, '\u0a8f', 207).intern(),
            decodeString(19, '\0', 215).intern(),
            decodeString(12, '\u4c30', 234).intern(),
            decodeString(6, '\ue85b', 246).intern(),
            decodeString(6, '\ube3a', 252).intern(),
            decodeString(5, '\ud3fc', 258).intern(),
            decodeString(7, '\u35d5', 263).intern(),
            decodeString(2, '\0', 270).intern(),
            decodeString(7, '\udbba', 272).intern(),
            decodeString(3, '\0', 279).intern(),
            decodeString(7, '\0', 282).intern(),
        };
        // Each exclusion is a single character, which contains matches anywhere in a key or value.
        exclusions = new String[]{
            decodeString(1, '\0', 289).intern(),
            decodeString(1, '\0', 290).intern(),
            decodeString(1, '\u8dbe', 291).intern(),
        };
    }

    /**
     * Arrays.asList returns a fixed-size list backed by the array, so set writes through to
     * keywords, and add or remove throws UnsupportedOperationException.
     */
    public static final List<String> getKeywords() {
        return Arrays.asList(keywords);
    }

    public static final List<String> getExclusions() {
        return Arrays.asList(exclusions);
    }

    /**
     * Entries are checked in the map's iteration order, with keywords before exclusions, so an
     * entry matching both gets the keyword message. A null key passes the keyword check but fails
     * at contains with NullPointerException.
     */
    public static final void removeMatchingEntries(final Map<String, SecureString> deviceInformationEntries) {
        for (Iterator<Map.Entry<String, SecureString>> iterator = deviceInformationEntries.entrySet().iterator(); iterator
                .hasNext();) {
            final Map.Entry<String, SecureString> next = iterator.next();
            // reject keys that match a keyword
            for (String keyword : getKeywords()) {
                if (keyword.equalsIgnoreCase(next.getKey())) {
                    throw new IllegalArgumentException(decodeString(24, '\u85e8', 0).intern());
                }
            }
            // reject keys or values that contain an excluded substring
            for (int i = 0; i < getExclusions().size(); i++) {
                // With ||, the value's text is only built when the key holds no exclusion.
                if (next.getKey().contains(getExclusions().get(i)) || next.getValue().toString().contains(getExclusions().get(i))) {
                    throw new IllegalArgumentException(decodeString(13, '\0', 24).intern());
                }
            }
        }
    }

    // encoded strings
    private static String decodeString(int length, char key, int offset) {
        char[] decodedChars = new char[length];
        for (int j = 0; j < length; j++) {
            // j * seed is a long, and the char cast keeps its low 16 bits; at j = 0 that term is
            // zero, leaving key ^ dataChars[offset].
            decodedChars[j] = (char) (key ^ dataChars[offset + j] ^ (j * seed));
        }
        return new String(decodedChars);
    }

    /**
     * Package-private; calling it again resets the same values.
     */
    static void initialize() {
        seed = 16737610725051174L;
        dataChars = new char[]{};
    }
}
