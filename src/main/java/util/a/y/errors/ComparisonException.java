/*
 * Builds a page error of kind 7 that describes where a field sits. It picks one of two templates
 * rebuilt by decodeString: one position and the name when start equals end, otherwise both
 * positions and the name. decodeString turns each pair of ints into a four-char block, runs it
 * through BlowfishCipher.cryptBlock with a copy of the static key and the flag false, and keeps
 * the first length chars.
 */
package util.a.y.errors;

import java.util.Locale;

import util.checksum.PageException;
import util.cipher2.BlowfishCipher;
import util.field.FieldName;

public class ComparisonException extends PageException {
    private static int[] key = new int[]{};
    private static int cursor = 0;
    private static int step = 1;

    public ComparisonException(FieldName name) {
        // name must be non-null, since its getters run before the other constructor is reached.
        this(name.getStart(), name.getEnd(), name.getName());
    }

    public ComparisonException(int left, int right, String name) {
        super(7, left == right ? String.format(Locale.getDefault(), decodeString(new int[]{}, 36).intern(), left, name) : String.format(Locale.getDefault(), decodeString(new int[]{}, 58).intern(), left, right, name));
    }

    /**
     * data needs an even length, because each step reads two ints, and length may be at most twice
     * data's length or the final String constructor throws.
     */
    private static String decodeString(int[] data, int length) {
        int unused = 2 % 2;
        int next = step + 39;
        cursor = next % 128;
        int[] raw = data;
        int padded = length;
        char[] input = new char[4];
        char[] unpaddedData = new char[raw.length << 1];
        // A clone, so the cipher gets its own array instead of key itself.
        int[] subkeys = (int[]) key.clone();
        int i = 0;
        if (next % 2 != 0) {
            input = new char[2];
            unpaddedData = new char[raw.length >>> 1];
            subkeys = (int[]) key.clone();
            i = 0;
        }
        int unusedStep = 2 % 2;
        while (i < raw.length) {
            int round = cursor + 11;
            step = round % 128;
            if (round % 2 == 0) {

            }
            // The high 16 bits of each int become one char and the low 16 bits the next, so ints i
            // and i+1 fill output slots 2i to 2i+3.
            input[0] = (char) (raw[i] >> 16);
            input[1] = (char) raw[i];
            input[2] = (char) (raw[i + 1] >> 16);
            input[3] = (char) raw[i + 1];
            BlowfishCipher.cryptBlock(input, subkeys, false);
            unpaddedData[i << 1] = input[0];
            unpaddedData[(i << 1) + 1] = input[1];
            unpaddedData[(i << 1) + 2] = input[2];
            unpaddedData[(i << 1) + 3] = input[3];
            i += 2;
        }
        String result = new String(unpaddedData, 0, padded);
        int after = cursor + 93;
        step = after % 128;
        if (after % 2 == 0) {

        }

        return result;
    }
}
