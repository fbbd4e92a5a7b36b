/*
 * Computes a 16-bit CRC over a string's encoded bytes and returns it as formatted text.
 * checksumHex encodes the input, crc16 folds the bytes, and formatChecksum renders the value. Both
 * the charset name and the format pattern come from scrambleChars, which transforms char pairs
 * with TeaCipher.mixBlock using the four static keys.
 */
package util.checksum;

import android.support.annotation.NonNull;

import java.io.UnsupportedEncodingException;

import util.checks.Checks;
import util.cipher2.TeaCipher;

public class Crc16Codec {
    /**
     * The keys are passed to mixBlock in the order keyC, keyB, keyD, keyA.
     */
    private static char keyC;
    private static char keyB;
    private static char keyD;
    private static char keyA;

    static {
        keyA = '\u2aaa';
        keyB = '\uaf8d';
        keyC = '\u41dc';
        keyD = '\u1f0c';
    }

    @NonNull
    public static String checksumHex(@NonNull String input) {
        String result = "";

        Checks.checkNotNull(input);

        try {
            result = formatChecksum(input.getBytes(scrambleChars("").intern()));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name surfaces as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }

        return result;
    }

    @NonNull
    private static String formatChecksum(byte[] data) {
        String result = String.format(scrambleChars("").intern(), crc16(data));
        return result;
    }

    /**
     * CRC-16 with initial value 0xFFFF and polynomial 0x1021, processed MSB first.
     */
    private static int crc16(byte[] data) {
        int crc = 0xFFFF;
        int polynomial = 0x1021;

        for (byte b : data) {
            for (int i = 0; i < 8; i++) {
                // Bits are read from most to least significant, and each is XORed with the bit
                // shifted out of crc to decide whether to apply the polynomial.
                boolean bit = ((b >> (7 - i) & 1) == 1);
                boolean c15 = ((crc >> 15 & 1) == 1);
                crc <<= 1;
                if (c15 ^ bit) crc ^= polynomial;
            }
        }

        // The shifts let crc grow beyond 16 bits, so masking keeps the result in 0..65535; empty
        // data returns 0xFFFF.
        return crc & 0xFFFF;
    }

    /**
     * Decodes an encoded string two chars at a time; the first decoded char holds the length.
     */
    private static String scrambleChars(String source) {
        char[] plain = source.toCharArray();

        char[] scrambled = new char[plain.length];
        char[] block = new char[2];
        int index = 0;

        while (true) {
            if (index < plain.length)
            {
                block[0] = plain[index];
                // Reads chars in pairs, so an even-length source is assumed.
                block[1] = plain[index + 1];

                TeaCipher.mixBlock(block, keyC, keyB, keyD, keyA);

                scrambled[index] = block[0];
                scrambled[index + 1] = block[1];

                index += 2;
            } else
            {
                break;
            }
        }

        // The first transformed char gives the result's length, and the text starts at offset 1.
        return new String(scrambled, 1, scrambled[0]);
    }

}
