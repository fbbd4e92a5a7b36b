/*
 * Keeps a set of account names and per-account values in one SharedPreferences store. The account
 * list is saved as a single joined string under a list key. It is loaded lazily into a cached set
 * and rewritten whenever a name is added or removed. Per-account values sit under keys built from
 * the account name plus a suffix from decodeString. Each writer collects its changes in one editor
 * and commits them together. Most methods also advance the static counters sequence and stage,
 * which pick between branches but do not change the values returned.
 */
package util.credential.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrotec.idp.mobile.core.ApplicationContextHolder;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

public class PrefsStore {
    /**
     * Lookup table indexed by decodeString; each entry, minus decodeKey, becomes one output
     * character.
     */
    private static char[] charTable;
    private static int decodeKey;
    /**
     * When true, decodeString reads its input from the bytes of src and ignores the other two
     * sources.
     */
    private static boolean forwardMode;
    /**
     * Checked only when forwardMode is false; selects the masked-character source over lookupKeys.
     */
    private static boolean reverseMode;
    // Rolling counters whose parity selects the branch taken in each method
    private static int sequence;
    /**
     * Paired with sequence: a method adds a constant to one counter and stores the result modulo
     * 128 in the other, keeping both in 0..127 for non-negative input.
     */
    private static int stage;
    /**
     * Byte source that decodeName walks to build names for the reflective lookup in
     * getPreferences.
     */
    private static byte[] byteTable;
    private static int seed;
    /**
     * Account-name cache used by loadKeysCache and storeValueWithFlag, independent of keysCache
     * although both are filled from the same stored list.
     */
    private Set<String> keys = null;
    /**
     * Account-name cache used by loadKeys, storeValue and removeKey; once filled it changes only
     * through those methods.
     */
    private Set<String> keysCache = null;

    static {
        // Runs first so byteTable exists before anything can reach decodeName.
        PrefsStore.initByteTable();
        sequence = 0;
        stage = 1;
        decodeKey = 243;
        charTable = new char[]{};
        forwardMode = true;
        reverseMode = true;
    }

    /**
     * Returns a fresh random UUID string; the counter arithmetic around it only updates stage.
     */
    public String generateId() {
        int pad = 2 % 2;
        int current = sequence;
        int negated = -59;
        int offset = -negated;
        int mixed = current ^ ~offset;
        int offsetCopy = -negated;
        // The bit mix reduces to current + 59, so sequence 0 gives stage 59.
        int next = (current & offset) + (current ^ offsetCopy | current & offsetCopy);
        stage = next % 128;
        if (next % 2 == 0) {}

        String id = UUID.randomUUID().toString();
        int current2 = sequence;
        int negated2 = -19;
        // (c ^ 19) + ((c & 19) << 1) equals c + 19, so sequence 10 gives stage 29.
        int next2 = (current2 ^ -negated2) + ((current2 & -negated2) << 1);
        stage = next2 % 128;
        if (next2 % 2 == 0) {}

        return id;
    }

    /**
     * Returns the live cached set, not a copy, so callers that add or remove names change the
     * cache directly.
     */
    public synchronized Set<String> loadKeys() {
        int pad = 2 % 2;
        int next = stage + 41;
        sequence = next % 128;
        load:
        {
            if (next % 2 != 0) {
                Set<String> cached = keysCache;
                int trap = 41 / 0;
                if (cached != null) {
                    break load;
                }
            } else if (keysCache != null) {
                break load;
            }

            // A stored list that is empty or missing splits into a single empty part, which the
            // length check drops, so the result is an empty set.
            keysCache = new HashSet<>();
            // String.split treats the separator as a regular expression and drops trailing empty
            // parts; interior empty parts are skipped by the check below.
            String[] parts = getPreferences()
                    .getString(PrefsStore.decodeString(null, null, "", 127).intern(), "")
                    .split(PrefsStore.decodeString(null, null, "", 127).intern());
            int length = parts.length;
            int index = 0;
            while (index < length) {
                // Trimming lets surrounding spaces in the stored text collapse, so parts " u1" and
                // "u2 " become u1 and u2.
                String part = parts[index].trim();
                if (part.length() > 0) {
                    keysCache.add(part);
                    int next2 = stage + 103;
                    sequence = next2 % 128;
                    if (next2 % 2 != 0) {}
                    int pad2 = 2 % 2;
                }
                index++;
            }
        }

        return keysCache;
    }

    /**
     * Returns the empty string, not null, when no value is stored under the key plus suffix.
     */
    public synchronized String getValue(String key) {
        int pad = 2 % 2;
        String value = getPreferences().getString(key + PrefsStore.decodeString(null, null, "", 127).intern(), "");
        int next = sequence + 115;
        stage = next % 128;
        if (next % 2 == 0) {
            int trap = 29 / 0;
        }

        return value;
    }

    /**
     * Returns null when nothing is stored, so callers can tell a missing value from a stored empty
     * one.
     */
    public synchronized String getValueOrNull(String key) {
        int pad = 2 % 2;
        String value = getPreferences().getString(key + PrefsStore.decodeString(null, null, "", 127).intern(), null);
        int next = stage + 37;
        sequence = next % 128;
        if (next % 2 != 0) {
            int trap = ((Object[]) null).length;
        }

        return value;
    }

    /**
     * Registers the name if new, writes the password and either writes or clears the salt, then
     * commits everything in one synchronous commit.
     */
    public synchronized void storeValue(String username, String passwordB64, String salt) {
        int pad = 2 % 2;
        int next = stage + 39;
        sequence = next % 128;
        if (next % 2 != 0) {}

        SharedPreferences.Editor editor = this.getPreferences().edit();
        // The set is the same object as keysCache, so adding to it updates the cache before the
        // joined list is written.
        Set<String> keySet = this.loadKeys();
        if (!keySet.contains(username)) {
            int next2 = stage + 47;
            sequence = next2 % 128;
            // Both branches add the name and rewrite the joined list; they differ only in the
            // argument given to decodeString for the list key.
            if (next2 % 2 == 0) {
                keySet.add(username);
                editor.putString(PrefsStore.decodeString(null, null, "", 127).intern(), this.joinKeys(keySet));
            } else {
                keySet.add(username);
                editor.putString(PrefsStore.decodeString(null, null, "", 26).intern(), this.joinKeys(keySet));
            }
        }

        editor.putString(username + PrefsStore.decodeString(null, null, "", 127).intern(), passwordB64);
        // A null salt removes any earlier salt entry for this name instead of leaving it in place.
        if (salt != null) {
            editor.putString(username + PrefsStore.decodeString(null, null, "", 127).intern(), salt);
            int pad2 = 2 % 2;
        } else {
            editor.remove(username + PrefsStore.decodeString(null, null, "", 127).intern());
            int pad2 = 2 % 2;
        }

        editor.commit();
    }

    /**
     * Removes the name from the account list, then deletes the preference entries that belong to
     * it, and commits once.
     */
    public synchronized void removeKey(String username) {
        int pad = 2 % 2;
        SharedPreferences preferences = this.getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        Set<String> keySet = this.loadKeys();
        // Unknown names skip the list rewrite but still go through the prefix cleanup below.
        if (keySet.contains(username)) {
            int next = sequence + 85;
            stage = next % 128;
            if (next % 2 != 0) {
                keySet.remove(username);
                editor.putString(PrefsStore.decodeString(null, null, "", 127).intern(), this.joinKeys(keySet));
            } else {
                keySet.remove(username);
                editor.putString(PrefsStore.decodeString(null, null, "", 87).intern(), this.joinKeys(keySet));
            }

            int next2 = stage + 95;
            sequence = next2 % 128;
            if (next2 % 2 != 0) {
                int shifted = 2 >>> 3;
            } else {
                int pad2 = 2 % 2;
            }
        }

        // Drop every stored entry whose key begins with the given name, but not with the longer
        // name of another stored account
        Iterator<String> iterator = preferences.getAll().keySet().iterator();
        while (iterator.hasNext()) {
            int next = stage + 5;
            sequence = next % 128;
            String prefKey;
            if (next % 2 != 0) {
                prefKey = iterator.next();
                boolean matches = prefKey.startsWith(username);
                int trap = 75 / 0;
                if (!matches) {
                    continue;
                }
            } else {
                prefKey = iterator.next();
                if (!prefKey.startsWith(username)) {
                    continue;
                }
            }

            // Example: removing ab while abc is stored leaves abc's entries, since they also start
            // with the longer name abc; ab's own entries are removed.
            boolean ofLongerName = false;
            for (String other : keySet) {
                // The flag is OR-ed over every remaining name, so one longer matching name is
                // enough to keep the entry.
                ofLongerName |= other.length() > username.length() && prefKey.startsWith(other);
            }
            if (!ofLongerName) {
                editor.remove(prefKey);
            }
        }

        editor.commit();
    }

    /**
     * Returns a random UUID string in the same form as generateId.
     */
    public String generateToken() {
        int pad = 2 % 2;
        int current = stage;
        // Both bit forms reduce to 47, so negated is 48; the next two lines give stage + 48 - 1,
        // so stage 0 gives sequence 47.
        int negated = -(~(0x2f & ~0) & (0x2f | 0xffffffff));
        int sum = (current & negated) + (current | negated);
        int minusOne = -1;
        int next = (sum & minusOne) + (sum | minusOne);
        sequence = next % 128;
        String token;
        if (next % 2 != 0) {
            token = UUID.randomUUID().toString();
            ((PrefsStore) null).hashCode();
        } else {
            token = UUID.randomUUID().toString();
        }

        return token;
    }

    /**
     * Same parsing as loadKeys, but fills and returns the separate keys cache.
     */
    public synchronized Set<String> loadKeysCache() {
        int pad = 2 % 2;
        int next = stage + 81;
        sequence = next % 128;
        load:
        {
            if (next % 2 == 0) {
                if (this.keys != null) {
                    break load;
                }
            } else {
                Set<String> cached = this.keys;
                ((PrefsStore) null).hashCode();
                if (cached != null) {
                    break load;
                }
            }

            // Empty or missing stored text yields an empty set, because the lone empty part is
            // skipped.
            this.keys = new HashSet<>();
            String[] parts = this.getPreferences()
                    .getString(PrefsStore.decodeString(null, null, "", 127).intern(), "")
                    .split(PrefsStore.decodeString(null, null, "", 127).intern());
            int length = parts.length;
            int index = 0;
            while (index < length) {
                String part = parts[index].trim();
                if (part.length() > 0) {
                    int next2 = sequence + 93;
                    stage = next2 % 128;
                    if (next2 % 2 == 0) {}
                    this.keys.add(part);
                }

                index++;
                int next3 = sequence + 73;
                stage = next3 % 128;
                if (next3 % 2 == 0) {
                    int ten = 5 + 5;
                } else {
                    int pad2 = 2 % 2;
                }
            }
        }

        return this.keys;
    }

    /**
     * Returns null when no value is stored under the key plus suffix.
     */
    public synchronized String readValue(String key) {
        int pad = 2 % 2;
        String value = this.getPreferences().getString(key + PrefsStore.decodeString(null, null, "", 127).intern(), null);
        int next = sequence + 69;
        stage = next % 128;
        if (next % 2 == 0) {
            int trap = ((Object[]) null).length;
        }

        return value;
    }

    /**
     * Defaults to false when absent; SharedPreferences throws ClassCastException if a non-boolean
     * is stored under that key.
     */
    public synchronized boolean getFlag(String username) {
        int pad = 2 % 2;
        boolean flag = this.getPreferences().getBoolean(username + PrefsStore.decodeString(null, null, "", 127).intern(), false);
        int next = sequence + 3;
        stage = next % 128;
        if (next % 2 == 0) {}

        return flag;
    }

    /**
     * Registers the name through the keys cache, then writes the password and the boolean flag,
     * committing all three changes together.
     */
    public synchronized void storeValueWithFlag(String username, String passwordB64, boolean isPasswordAuth) {
        int pad = 2 % 2;
        int next = stage + 105;
        sequence = next % 128;
        SharedPreferences.Editor editor;
        register:
        {
            Set<String> keySet;
            if (next % 2 != 0) {
                editor = this.getPreferences().edit();
                keySet = this.loadKeysCache();
                boolean contains = keySet.contains(username);
                int trap = ((Object[]) null).length;
                if (contains) {
                    break register;
                }
            } else {
                editor = this.getPreferences().edit();
                keySet = this.loadKeysCache();
                if (keySet.contains(username)) {
                    break register;
                }
            }

            // Runs only for a name not yet in the set; known names skip straight to the value
            // writes.
            keySet.add(username);
            editor.putString(PrefsStore.decodeString(null, null, "", 127).intern(), this.joinKeys(keySet));
            int next2 = stage + 111;
            sequence = next2 % 128;
            if (next2 % 2 != 0) {
                int shifted = 5 << 5;
            } else {
                int pad2 = 2 % 2;
            }
        }

        editor.putString(username + PrefsStore.decodeString(null, null, "", 127).intern(), passwordB64);
        editor.putBoolean(username + PrefsStore.decodeString(null, null, "", 127).intern(), isPasswordAuth);
        editor.commit();
    }

    /**
     * Fetches the application context and reflectively invokes a method taking a String name and
     * int 0 to obtain the preferences object; class and method names come from decodeName.
     */
    private SharedPreferences getPreferences() {
        try {
            int pad = 2 % 2;
            int current = stage;
            int negated = -61;
            // With carry negative, the sum below reduces to current + 61, so stage 3 gives
            // sequence 64.
            int partial = current ^ -negated;
            int offset = -negated;
            int mixed = current ^ ~offset;
            int carry = -((current & offset) << 1);
            int next = (partial & -carry) + (partial | -carry);
            sequence = next % 128;
            SharedPreferences preferences;
            // The context class and method are resolved reflectively from byteTable
            if (next % 2 == 0) {
                Context context = ApplicationContextHolder.getContext();
                String name = PrefsStore.decodeString(null, null, "", 127).intern();
                try {
                    Object[] args = new Object[2];
                    // Passes int 0 as the mode; in Android's Context this is MODE_PRIVATE.
                    args[1] = 0;
                    args[0] = name;
                    byte first = byteTable[30];
                    Class<?> contextClass = Class.forName(decodeName(first, (byte) (first - 1), byteTable[30]));
                    byte methodStart = (byte) (byteTable[30] - 1);
                    byte methodLength = byteTable[30];
                    preferences = (SharedPreferences) contextClass.getMethod(decodeName(methodStart, methodLength, (byte) (methodLength - 1)), String.class,
                            int.class).invoke(context, args);
                } catch (Throwable e) {
                    // Method.invoke wraps exceptions from the target in InvocationTargetException,
                    // so the cause is thrown to surface the real error.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            } else {
                Context context = ApplicationContextHolder.getContext();
                String name = PrefsStore.decodeString(null, null, "", 64).intern();
                try {
                    Object[] args = new Object[2];
                    args[1] = 0;
                    args[0] = name;
                    byte first = byteTable[30];
                    Class<?> contextClass = Class.forName(decodeName(first, (byte) (first - 1), byteTable[30]));
                    byte methodStart = (byte) (byteTable[30] - 1);
                    byte methodLength = byteTable[30];
                    preferences = (SharedPreferences) contextClass.getMethod(decodeName(methodStart, methodLength, (byte) (methodLength - 1)), String.class,
                            int.class).invoke(context, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }

            // -(-41) is 41 and ~41 is -42, so this is sequence + 41.
            int next2 = sequence - ~-(-41) - 1;
            stage = next2 % 128;
            if (next2 % 2 == 0) {}

            return preferences;
        } catch (Throwable thrown) {
            // Rethrows checked throwables unchanged without declaring them.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Joins the names with the separator between them and none before the first; order follows the
     * set's iteration order, and an empty set gives "".
     */
    private String joinKeys(Set<String> keys) {
        int pad = 2 % 2;
        StringBuilder builder = new StringBuilder();
        Iterator<String> iterator = keys.iterator();
        int current = stage;
        // Reduces to current + 51, so stage 0 gives sequence 51.
        int next = (current & 0x33) + (current ^ 0x33 | current & 0x33);
        sequence = next % 128;
        if (next % 2 == 0) {
            int pad2 = 2 % 2;
        } else {
            int ratio = 4 / 3;
        }

        while (iterator.hasNext()) {
            // The bit term is ~77, -78, and ~-1 is 0, so step is stage + 77.
            int step = stage - (~(0x4d & ~0) & (0x4d | 0xffffffff)) - ~-1 - 1;
            sequence = step % 128;
            if (step % 2 != 0) {}

            String key = iterator.next();
            // A separator is added only when something is already in the builder, so one name
            // produces no separator.
            if (builder.length() > 0) {
                int current2 = stage;
                int step2 = ((current2 ^ 0x4f | current2 & 0x4f) << 1) - ~-(~(current2 & 0x4f) & (current2 | 0x4f)) - 1;
                sequence = step2 % 128;
                if (step2 % 2 == 0) {
                    builder.append(PrefsStore.decodeString(null, null, "", 127).intern());
                } else {
                    builder.append(PrefsStore.decodeString(null, null, "", 54).intern());
                }

                int current3 = stage;
                int negated = -(-33);
                int step3 = current3 - ~-(~(negated & ~0) & (negated | 0xffffffff)) - 1 - 1;
                sequence = step3 % 128;
                if (step3 % 2 != 0) {}
                int pad3 = 2 % 2;
            }

            builder.append(key);
            int current4 = stage;
            int value = -(-101);
            int inverted = -(value & ~-1 | ~0 & ~value);
            int sum = (current4 ^ inverted) + ((current4 & inverted) << 1);
            int minusOne = -1;
            int step4 = (sum ^ minusOne) + ((sum & minusOne) << 1);
            sequence = step4 % 128;
            if (step4 % 2 == 0) {
                int pad4 = 2 % 2;
            } else {
                int quarter = 4 >> 2;
            }
        }

        // Empty input leaves the builder empty and returns the empty string.
        String joined = builder.toString();
        int current5 = sequence;
        int inverted2 = -(0x4d & ~-1 | ~0 & ~77);
        int sum2 = ((current5 | inverted2) << 1) - (current5 ^ inverted2);
        int step5 = ((sum2 | -1) << 1) - (sum2 ^ -1);
        stage = step5 % 128;
        if (step5 % 2 == 0) {
            int trap = 27 / 0;
        }

        return joined;
    }

    /**
     * Builds a string from one of three sources chosen by the static mode flags; the loops below
     * take source element length - 1 - i for output position i, so output is the source reversed
     * through the table.
     */
    private static String decodeString(String masked, int[] lookupKeys, String src, int xorKey) {
        try {
            int pad = 2 % 2;
            byte[] srcBytes = null;
            // String.getBytes with a charset name throws UnsupportedEncodingException for an
            // unknown name; the outer catch rethrows it unchecked.
            if (src != null) {
                int next = stage + 43;
                sequence = next % 128;
                if (next % 2 == 0) {
                    srcBytes = src.getBytes("");
                } else {
                    srcBytes = src.getBytes("");
                    int trap = ((Object[]) null).length;
                }
            }

            char[] maskedChars = null;
            if (masked != null) {
                int next = stage + 63;
                sequence = next % 128;
                if (next % 2 != 0) {
                    maskedChars = masked.toCharArray();
                    int trap = 85 / 0;
                } else {
                    maskedChars = masked.toCharArray();
                }
            }

            int[] keyCodes = lookupKeys;
            byte[] bytes = srcBytes;
            int shift = xorKey;
            char[] table = charTable;
            int key = decodeKey;
            // Forward mode returns here, so the other two sources are read only when forwardMode
            // is false.
            if (forwardMode) {
                byte[] source = bytes;
                int length;
                char[] result = new char[length = bytes.length];
                int index = 0;
                while (index < length) {
                    int next = sequence + 81;
                    stage = next % 128;
                    if (next % 2 == 0) {
                        result[index] = (char) (table[source[(length + 0) / index] * shift] * key);
                        index += 31;
                        continue;
                    }
                    // The byte path adds shift before indexing the table, while the other two
                    // paths subtract it.
                    result[index] = (char) (table[source[length - 1 - index] + shift] - key);
                    index++;
                }

                return new String(result);
            }

            // Returns only if reverseMode is set; otherwise control falls through to the
            // lookupKeys path.
            if (reverseMode) {
                int next = sequence + 97;
                stage = next % 128;
                char[] source;
                int length;
                char[] result;
                int index;
                if (next % 2 != 0) {
                    source = maskedChars;
                    result = new char[length = maskedChars.length];
                    index = 0;
                } else {
                    source = maskedChars;
                    result = new char[length = maskedChars.length];
                    index = 1;
                }
                for (; index < length; index++) {
                    result[index] = (char) (table[source[length - 1 - index] - shift] - key);
                }

                return new String(result);
            }

            // Used only when both mode flags are false; a null lookupKeys then fails on its
            // length.
            int[] codes = keyCodes;
            int length;
            char[] result = new char[length = keyCodes.length];
            for (int index = 0; index < length; index++) {
                int next = sequence + 73;
                stage = next % 128;
                if (next % 2 == 0) {}
                result[index] = (char) (table[codes[length - 1 - index] - shift] - key);
            }

            return new String(result);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Builds an ASCII name from byteTable, each byte derived from the previous one
    private static String decodeName(byte charSeed, int lengthSeed, byte indexSeed) {
        // Index starts at 25 - 22 * indexSeed, the first byte at 103 - 6 * charSeed and the length
        // at 23 - 3 * lengthSeed; for example charSeed 0 and lengthSeed 2 give a first byte of 103
        // and a length of 17.
        int index = 25 - 22 * indexSeed;
        int value = 103 - 6 * charSeed;
        int written = 0;
        byte[] table = byteTable;
        int length = 23 - 3 * lengthSeed;
        // The length must be at least 1, since one byte is written before the length is checked.
        byte[] result = new byte[length];
        int previous = 0;
        int delta = 0;
        boolean emit;
        // Without a table, the loop first computes index + length - 8 and discards the charSeed
        // value.
        if (table == null) {
            previous = index;
            delta = length;
            emit = false;
        } else {
            emit = true;
        }

        while (true) {
            if (emit) {
                int position = written;
                index++;
                written++;
                result[position] = (byte) value;
                if (written == length) {
                    // The hibyte of 0 makes each byte one char in 0..255.
                    return new String(result, 0);
                }

                previous = value;
                delta = table[index];
                emit = false;
                continue;
            }

            // Each later byte is the previous byte plus the next table entry minus 8; previous 100
            // and entry 10 give 102.
            value = previous + delta - 8;
            emit = true;
        }
    }

    private static void initByteTable() {
        // Called from the static initializer, so decodeName sees this array from the first use.
        byteTable = new byte[]{};
        seed = 51;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is; callers infer T as
        // RuntimeException and write throw sneakyThrow to end the path for the compiler.
        throw (T) thrown;
    }
}
