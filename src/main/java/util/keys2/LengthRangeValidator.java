/*
 * Checks that a node's name length lies within optional bounds, and throws a SourcedException
 * carrying the name and the bound it broke. A negative bound turns that side's check off. Each
 * message is rebuilt by a private routine that shifts, rotates and optionally reverses chars using
 * the shared decodeKey.
 */
package util.keys2;

import java.util.Locale;

import util.checksum.PageException;
import util.a.y.errors.SourcedException;
import util.idp.tree.TreeNode;

public class LengthRangeValidator implements Validator {

    private final int minLength, maxLength;
    /**
     * Subtracted from every char in __utildec after the per-call offset is added.
     */
    private static int decodeKey;

    static {
        decodeKey = 74;
    }

    // Bookkeeping counters; their parity never changes, so they do not affect the result.
    private static int mutationState;
    private static int mutationSeed;

    static {
        mutationState = 0;
        mutationSeed = 1;
    }

    public LengthRangeValidator(int minLength, int maxLength) {
        // This runs even when a bound is negative. So minLength 3 with maxLength -1 throws, while
        // -1 with 10 is accepted.
        if (minLength > maxLength) {
            throw new IllegalArgumentException(__utildec(15, 163, 45, "", false).intern());
        }

        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    @Override
    public void validate(TreeNode element) throws PageException {
        mutationState = (mutationSeed + 63) % 128;

        // A minLength of 0 lets every name pass, since no length is below 0.
        if (minLength >= 0) {
            mutationSeed = (mutationState + 33) % 128;

            if (element.getName().length() < minLength) {
                throw new SourcedException(element, String.format(
                        Locale.getDefault(), __utildec(25, 160, 45, "", true).intern(),
                        element.getName(), minLength
                ));
            }
        }

        if (maxLength >= 0) {
            int step = mutationState + 95;
            mutationSeed = step % 128;
            int length = element.getName().length();
            if (step % 2 == 0) {
                // never reached while the counters keep their parity
                int trapLength = ((Object[]) null).length;
            }
            // The bound is inclusive: with maxLength 8, an 8-char name passes and a 9-char name
            // throws.
            if (length > maxLength) {
                throw new SourcedException(element, String.format(
                        Locale.getDefault(), __utildec(19, 160, 46, "", true).intern(),
                        element.getName(), maxLength
                ));
            }
        }

        mutationSeed = (mutationState + 25) % 128;
    }

    // Shifts each char, then rotates the result left by 'rotation' and optionally reverses it.
    private static String __utildec(int rotation, int offset, int len, String key, final boolean reverse) {
        int step = mutationState + 113;
        mutationSeed = step % 128;
        if (step % 2 == 0) {
            // never reached while the counters keep their parity
            ((LengthRangeValidator) null).superHashCode();
        }

        char[] arr = null;
        if (key != null) {
            mutationState = (mutationSeed + 39) % 128;
            arr = key.toCharArray();
        }
        // Each char is offset plus the key char minus decodeKey, done in 16-bit char arithmetic,
        // so results wrap modulo 65536.
        char[] decoded = new char[len];
        for (int i = 0; i < len; i++) {
            decoded[i] = (char) (offset + arr[i]);
            decoded[i] -= decodeKey;
        }

        // This rotates left by off: with len 5 and off 2, ABCDE becomes CDEAB. An off larger than
        // len makes arraycopy throw.
        if (rotation > 0) {
            final int off = rotation;
            char[] temp = new char[len];
            System.arraycopy(decoded, 0, temp, 0, len);
            System.arraycopy(temp, 0, decoded, len - off, off);
            System.arraycopy(temp, off, decoded, 0, len - off);
        }
        // Reversal follows rotation, so CDEAB becomes BAEDC; doing them in the other order gives a
        // different string.
        if (reverse) {
            char[] temp = new char[len];
            for (int i = 0; i < len; i++) {
                temp[i] = decoded[len - i - 1];
            }
            decoded = temp;
        }
        return new String(decoded);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
