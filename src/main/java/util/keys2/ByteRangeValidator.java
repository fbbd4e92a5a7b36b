/*
 * Accepts a tree node only when its byte type lies in an inclusive range fixed at construction,
 * and otherwise throws a SourcedException for that node. The exception message is rebuilt at run
 * time by a private pair-substitution routine and then filled with the two bounds.
 */
package util.keys2;

import java.util.Locale;

import util.checksum.PageException;
import util.cipher2.ModularMath;
import util.a.y.errors.SourcedException;
import util.idp.tree.TreeNode;

public class ByteRangeValidator implements Validator {

    /**
     * If minValue exceeds maxValue, no type satisfies both comparisons, so every node is rejected.
     */
    private final int minValue, maxValue;
    private static char[] alphabet;
    private static char gridSize;
    // Bookkeeping counters; their parity never changes, so they do not affect the result.
    private static int mutationState;
    private static int mutationSeed;

    static {
        alphabet = new char[]{};
        gridSize = (char) 5;
        mutationState = 0;
        mutationSeed = 1;
    }

    public ByteRangeValidator(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public void validate(TreeNode node) throws PageException {
        int step = mutationState + 113;
        mutationSeed = step % 128;

        byte type = node.getType();
        if (step % 2 == 0) {
            // never reached while the counters keep their parity
            int trap = 38 / 0;
        }

        // The byte is sign-extended, so types run only from -128 to 127. For example, bounds 0 and
        // 200 accept types 0 to 127 and reject a raw 0xC8, which reads as -56.
        if (type >= minValue && maxValue >= type) {
            mutationState = (mutationSeed + 67) % 128;
            return;
        }

        // The decoded format string is interned and given minValue then maxValue as arguments,
        // formatted in the JVM's default locale.
        throw new SourcedException(node, String.format(
                Locale.getDefault(), __utildec1((byte) 117, 36, "").intern(),
                minValue, maxValue
        ));
    }

    // Decodes char pairs by substitution on a square grid over the alphabet.
    private static String __utildec1(final byte shift, final int length, final String text) {
        char[] source = null;
        if (text != null) {
            source = text.toCharArray();
        }

        char[] table = alphabet;
        char size = gridSize;
        int remaining = length;
        char[] decoded = new char[remaining];

        // An odd length leaves one trailing char with no partner, so it is shifted back alone and
        // left out of the pairs. For length 7, index 6 is done here and pairs 0-1, 2-3 and 4-5 are
        // done below.
        if (remaining % 2 != 0) {
            mutationState = (mutationSeed + 51) % 128;
            remaining--;
            decoded[remaining] = (char) (source[remaining] - shift);
        }

        if (remaining > 1) {
            int step = mutationState + 89;
            mutationSeed = step % 128;
            // While mutationState is even, step is odd, so pairs start at index 0 and i + 1 stays
            // below remaining.
            int i = step % 2 == 0 ? 1 : 0;

            for (; i < remaining; i += 2) {
                mutationSeed = (mutationState + 15) % 128;

                char valueA = source[i];
                char valueB = source[i + 1];

                // Identical chars skip the table and are each shifted back by shift, like the odd
                // tail.
                if (valueA == valueB) {
                    decoded[i] = (char) (valueA - shift);
                    decoded[i + 1] = (char) (valueB - shift);
                } else {
                    int quotientA = ModularMath.divide(valueA, size);
                    int remainderA = ModularMath.remainder(valueA, size);
                    int quotientB = ModularMath.divide(valueB, size);
                    int remainderB = ModularMath.remainder(valueB, size);

                    // With matching remainders, each quotient is stepped by wrapDecrement and
                    // recombined with its remainder to index the table.
                    if (remainderA == remainderB) {
                        int decQuotA = ModularMath.wrapDecrement(quotientA, size);
                        int decQuotB = ModularMath.wrapDecrement(quotientB, size);
                        int hashValueA = ModularMath.multiplyAdd(decQuotA, remainderA, size);
                        int hashValueB = ModularMath.multiplyAdd(decQuotB, remainderB, size);
                        decoded[i] = table[hashValueA];
                        decoded[i + 1] = table[hashValueB];
                    } else if (quotientA == quotientB) {
                        int decRemainderA = ModularMath.wrapDecrement(remainderA, size);
                        int decRemainderB = ModularMath.wrapDecrement(remainderB, size);
                        int bProductA = ModularMath.multiplyAdd(quotientA, decRemainderA, size);
                        int bProductB = ModularMath.multiplyAdd(quotientB, decRemainderB, size);
                        decoded[i] = table[bProductA];
                        decoded[i + 1] = table[bProductB];
                    } else {
                        // Otherwise each char pairs its own quotient with the other char's
                        // remainder.
                        int productA = ModularMath.multiplyAdd(quotientA, remainderB, size);
                        int productB = ModularMath.multiplyAdd(quotientB, remainderA, size);
                        decoded[i] = table[productA];
                        decoded[i + 1] = table[productB];
                    }
                }
            }
        }

        return new String(decoded);
    }
}
