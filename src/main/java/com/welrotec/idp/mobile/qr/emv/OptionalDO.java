/*
 * Wraps a value that may be absent. One shared empty instance stands for absence, while of rejects
 * null through Checks. get throws NoSuchElementException when the value is absent. The static
 * block fills the lookup tables before EMPTY is built, and decryptString rebuilds get's exception
 * message from those tables.
 */
package com.welrotec.idp.mobile.qr.emv;

import java.util.NoSuchElementException;

import util.checks.Checks;

public final class OptionalDO<T> {

    private static final OptionalDO<?> EMPTY;
    static {
        // decryptString reads these tables, so filling them first in the static initializer
        // ensures they are set before any instance or call can reach it.
        initTables();
        EMPTY = new OptionalDO<>();
    }

    private final T value;


    private OptionalDO() { this.value = null; }

    @SuppressWarnings("unchecked")
    public static <T> OptionalDO<T> empty() {

        // The shared instance holds null, so casting it to any T can never expose a value of the
        // wrong type.
        return (OptionalDO<T>) EMPTY;
    }

    private OptionalDO(final T value) {
        Checks.checkNotNull(value);
        this.value = value;
    }

    public static <T> OptionalDO<T> of(final T value) {

        return new OptionalDO<>(value);
    }

    public static <T> OptionalDO<T> ofNullable(final T value) {

        boolean isNull = value == null;
        return isNull ? empty() : of(value);
    }

    public T get() {

        if (value != null) {

            return value;
        } else {
            throw new NoSuchElementException(decryptString((byte) 89, -92, (short) 0, 637612646, 812215837).intern());
        }
    }

    public boolean isPresent() {

        return value != null;
    }

    public T orElse(final T other) {

        return value != null ? value : other;
    }


    private static int charBase;
    private static int lengthBase;
    private static int offset;
    private static byte[] encryptedBytes;
    private static short[] encryptedShorts;

    /**
     * Decodes an obfuscated string from the encrypted table.
     * A length of -1 means the real length is read from the table.
     */
    private static String decryptString(final byte key, final int length, final short shift, final int ofs, final int salt) {

        final StringBuilder sb = new StringBuilder();

        // The passed length plus lengthBase gives the character count, and a result of -1 means
        // the count is read instead from the table entry at ofs + offset.
        int len = length + lengthBase;
        boolean lengthInTable = len == -1;
        if (lengthInTable) {
            if (encryptedBytes != null) {
                len = (byte) (encryptedBytes[ofs + offset] + lengthBase);
            } else {
                len = (short) (encryptedShorts[ofs + offset] + lengthBase);
            }
        }

        if (len > 0) {

            // The table is walked backward from the end of the span, one entry for each character
            // after the first, skipping the length entry when one was read.
            int index = ofs + len - 2 + offset + (lengthInTable ? 1 : 0);
            // The first character comes from salt plus charBase rather than from the table, and
            // each later one adds a shifted, key-masked entry to the previous character, so every
            // character depends on all the ones before it.
            char c = (char) (salt + charBase);
            sb.append(c);

            for (int i = 1; i < len; ++i) {
                if (encryptedBytes != null) {
                    c += (byte) (encryptedBytes[index--] + shift) ^ key;
                } else {
                    c += (short) (encryptedShorts[index--] + shift) ^ key;
                }
                sb.append(c);
            }
        }

        return sb.toString();
    }

    static void initTables() {
        encryptedBytes = new byte[]{95, 80, -85, 87, -86, 91, 9, -30, -87, 80, 82, -78, 15, -24, 120, 0};
        charBase = -812215759;
        lengthBase = 108;
        offset = -637612646;
    }
}
