/*
 * Hands out Validator objects. Fixed ones are looked up by FieldType in a map built once in the
 * static block; range and regex ones are created fresh from caller arguments. The map's two regex
 * patterns come from decodeString, which runs pairs of ints through BlowfishCipher.cryptBlock as
 * four-char blocks with a copy of key. key has to be set before any decoding, so the static block
 * calls initKey first. cursor and slot are static counters that every method shares and updates.
 */
package util.keys2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import util.cipher2.BlowfishCipher;
import util.field.FieldType;

public class ErrorFactory {

    /**
     * Unmodifiable, so no caller can change it through lookup; UNCHECKED is stored with a null
     * value.
     */
    private static final Map<FieldType, Validator> handlers;
    private static int[] key;
    private static int cursor;
    private static int slot;

    /**
     * Replaces key with a new array; decodeString clones key, so this must run before any
     * decoding.
     */
    static void initKey() {
        key = new int[]{};
    }

    static {
        cursor = 0;
        slot = 1;
        // Runs before the map is filled, because decodeString would fail on cloning a still-null
        // key.
        initKey();
        Map<FieldType, Validator> temp = new HashMap<>();
        temp.put(FieldType.SHORT_FORMAT, new RegexValidator(decodeString(new int[]{}, 3).intern()));
        temp.put(FieldType.LONG_FORMAT, new RegexValidator(decodeString(new int[]{}, 53).intern()));
        temp.put(FieldType.UNCHECKED, null);
        temp.put(FieldType.NON_EMPTY, new NonEmptyMapValidator());
        handlers = Collections.unmodifiableMap(temp);
        int next = slot + 89;
        cursor = next % 128;
        if (next % 2 != 0) {
            // Deliberately fails with a NullPointerException
            int length = ((Object[]) null).length;
        }
    }

    public ErrorFactory() {}

    public Validator createIndexed(int min, int max) {
        int unused = 2 % 2;
        Validator result = new LengthRangeValidator(min, max);
        int next = slot + 25;
        cursor = next % 128;
        if (next % 2 == 0) {
            return result;
        } else {
            // Deliberately fails with a NullPointerException
            ((ErrorFactory) null).superHashCode();
            return result;
        }
    }

    /**
     * Returns null for UNCHECKED, for a null index and for any FieldType that has no entry.
     */
    public Validator lookup(FieldType index) {
        int unused = 2 % 2;
        int next = cursor + 103;
        slot = next % 128;
        Validator found = handlers.get(index);
        if (next % 2 == 0) {
            // Deliberately fails with a NullPointerException
            ((ErrorFactory) null).superHashCode();
        }
        return found;
    }

    /**
     * Despite its name, the argument is the pattern handed to RegexValidator.
     */
    public Validator createNamed(String min) {
        int unused = 2 % 2;
        Validator result = new RegexValidator(min);
        int next = cursor + 121;
        slot = next % 128;
        if (next % 2 == 0) {
        }
        return result;
    }

    /**
     * Each call returns a new ByteRangeValidator built from the given bounds.
     */
    public Validator createNumbered(int min, int max) {
        int unused = 2 % 2;
        Validator result = new ByteRangeValidator(min, max);
        int next = cursor + 39;
        slot = next % 128;
        if (next % 2 != 0) {
            return result;
        } else {
            // Deliberately fails with a NullPointerException
            ((ErrorFactory) null).superHashCode();
            return result;
        }
    }

    /**
     * padding holds the encrypted ints and unpadded the number of chars to keep; padding needs an
     * even length, and unpadded may be at most twice that length.
     */
    private static String decodeString(int[] padding, int unpadded) {
        int unused = 2 % 2;
        int[] raw = padding;
        int padded = unpadded;
        char[] input = new char[4];
        char[] unpaddedData = new char[raw.length << 1];
        int[] subkeys = (int[]) key.clone();

        for (int i = 0; i < raw.length; i += 2) {
            int next = slot + 53;
            cursor = next % 128;
            if (next % 2 != 0) {
            }

            // Each int gives its high 16 bits and then its low 16 bits as chars, so two ints fill
            // one four-char block at offset 2i.
            input[0] = (char) (raw[i] >> 16);
            input[1] = (char) raw[i];
            input[2] = (char) (raw[i + 1] >> 16);
            input[3] = (char) raw[i + 1];
            BlowfishCipher.cryptBlock(input, subkeys, false);
            unpaddedData[i << 1] = input[0];
            unpaddedData[(i << 1) + 1] = input[1];
            unpaddedData[(i << 1) + 2] = input[2];
            unpaddedData[(i << 1) + 3] = input[3];
            int after = cursor + 13;
            slot = after % 128;
            if (after % 2 == 0) {
            }

            int unusedStep = 2 % 2;
        }

        return new String(unpaddedData, 0, padded);
    }

    /**
     * Returns Object's identity-based hash, even if a subclass overrides hashCode.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
