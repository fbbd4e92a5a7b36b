/*
 * Builds a page error of kind 8 whose message is formatted from a tree node's type and a reason,
 * and keeps that node. decodeString passes the text through TeaCipher.mixBlock two chars at a time
 * with the four static key chars. It then reads the first output char as a length and returns that
 * many chars after it.
 */
package util.a.y.errors;

import java.util.Locale;

import util.checksum.PageException;
import util.cipher2.TeaCipher;
import util.idp.tree.TreeNode;

public class SourcedException extends PageException {

    /**
     * The node given to the constructor, kept with the error.
     */
    private final TreeNode source;
    private static char keyA;
    private static char keyB;
    private static char keyC;
    private static char keyD;
    private static int cursor = 0;
    private static int step = 1;

    static {
        keyD = '\uc04f';
        keyB = '\u99e6';
        keyA = '\u04b3';
        keyC = '\u423f';
    }

    public SourcedException(TreeNode fromNode, String fromReason) {
        // fromNode must be non-null, since getType is called on it first.
        super(8, String.format(Locale.getDefault(), decodeString("").intern(), fromNode.getType(), fromReason));
        this.source = fromNode;
    }

    private static String decodeString(String text) {
        int unused = 2 % 2;
        char[] input = null;
        if (text != null) {
            int next = cursor + 1;
            step = next % 128;
            if (next % 2 == 0) {
            }
            input = text.toCharArray();
        }
        // Chars are taken in pairs at i and i+1, so text needs an even length.
        char[] next2char = new char[input.length];
        char[] twochars = new char[2];

        for (int i = 0; i < input.length; i += 2) {
            int next = step + 19;
            cursor = next % 128;
            if (next % 2 != 0) {
            }

            twochars[0] = input[i];
            twochars[1] = input[i + 1];
            TeaCipher.mixBlock(twochars, keyA, keyB, keyC, keyD);
            next2char[i] = twochars[0];
            next2char[i + 1] = twochars[1];
            int unusedStep = 2 % 2;
        }

        // The first decoded char holds the text length
        char size = next2char[0];
        // A first char of 5 returns the chars at indices 1 to 5, so that count must fit in the
        // rest of the array.
        return new String(next2char, 1, size);
    }
}
