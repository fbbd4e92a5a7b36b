/*
 * Builds a page error of kind 10 whose message is formatted from an integer code and a name, using
 * a template that decodeString rebuilds on each construction. decodeString shifts every input char
 * by a fixed amount, then can rotate the result and reverse it. The static cursor and step fields
 * are shared by all calls and updated on every pass; they only pick which branch runs.
 */
package util.a.y.errors;

import java.util.Locale;

import util.checksum.PageException;

public class CodedException extends PageException {
    /**
     * Subtracted from every decoded char; set once in the static block.
     */
    private static int shift;
    private static int cursor = 0;
    private static int step = 1;

    static {
        shift = 167;
    }

    public CodedException(int code, String name) {
        // The code fills the template's first format slot and the name its second; intern returns
        // one shared String for equal templates.
        super(10, String.format(Locale.getDefault(), decodeString(38, 250, 58, "", false).intern(), code, name));
    }

    /**
     * length sets the output size, and data must hold at least that many chars.
     */
    private static String decodeString(int rotation, int addend, int length, String data, boolean reverse) {
        char[] chars = null;
        int unused = 2 % 2;
        if (data != null) {
            int next = step + 3;
            cursor = next % 128;
            chars = data.toCharArray();
            if (next % 2 != 0) {
                // Deliberately fails with an ArithmeticException
                int trap = 36 / 0;
            }
        }
        char[] decoded = new char[length];
        int index = 0;
        int unusedStep = 2 % 2;

        while (index < length) {
            int next = cursor + 49;
            step = next % 128;
            if (next % 2 == 0) {
            }

            // Each output char is addend plus the input char minus shift, cut to 16 bits by the
            // char cast: addend 250, shift 167 and input 'A' (65) give 148.
            decoded[index] = (char) (addend + chars[index]);
            decoded[index] -= shift;
            ++index;
            int unusedLoop = 2 % 2;
        }

        // A positive rotation moves the first rotation chars to the end, so with length 5 and
        // rotation 2, "abcde" becomes "cdeab"; rotation must not exceed length.
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(decoded, 0, copy, 0, length);
            System.arraycopy(copy, 0, decoded, length - rotation, rotation);
            System.arraycopy(copy, rotation, decoded, 0, length - rotation);
        }

        if (reverse) {
            int next = step + 101;
            cursor = next % 128;
            if (next % 2 != 0) {
            }

            char[] reversed = new char[length];
            int position = 0;
            while (position < length) {
                int inner = cursor + 107;
                step = inner % 128;
                if (inner % 2 == 0) {
                    reversed[position] = decoded[(length >> position) + 1];
                    position += 94;
                } else {
                    // Reads from the mirrored index, so "abc" becomes "cba".
                    reversed[position] = decoded[length - position - 1];
                    ++position;
                }
            }
            decoded = reversed;
        }

        return new String(decoded);
    }
}
