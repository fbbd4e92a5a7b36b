/*
 * Passes a node only when its children map exists and has at least one entry. Otherwise it throws
 * a SourcedException whose message comes from a private routine that runs each two-char block
 * through TeaCipher.mixBlock with four static key chars, and no format arguments are supplied.
 */
package util.keys2;

import java.util.Locale;
import java.util.SortedMap;

import util.cipher2.TeaCipher;
import util.a.y.errors.SourcedException;
import util.idp.tree.TreeNode;

public class NonEmptyMapValidator implements Validator {

    // Bookkeeping counters; their parity never changes, so they do not affect the result.
    private static int mutationSeed;
    /**
     * The key chars go to mixBlock in the order keyC, keyB, keyD, keyA, not in name order.
     */
    private static char keyC ;
    private static char keyB ;
    private static char keyD ;
    private static char keyA ;
    private static int mutationState;

    static {
        mutationSeed = 1;
        mutationState = 0;
        keyA  = '\uedbc';
        keyB  = '\ueca6';
        keyC  = '\u2628';
        keyD  = '\ubd82';
    }

    @Override
    public void validate(final TreeNode node) throws SourcedException {
        int step = mutationState + 107;
        mutationSeed = step % 128;

        SortedMap<?, ?> map = node.getChildren();
        if (step % 2 == 0) {
            // never reached while the counters keep their parity
            int trap = 8 / 0;
        }

        // A null map and an empty map are treated alike; no entry is inspected.
        if (map != null && !map.isEmpty()) {
            mutationState = (mutationSeed + 81) % 128;
            return;
        }

        throw new SourcedException(node, String.format(
                Locale.getDefault(), __utildec0("").intern()));
    }

    // Decodes a TeaCipher-protected string; the first decoded char holds the length.
    private static String __utildec0(final String text) {
        mutationSeed = (mutationState + 111) % 128;

        char[] encoded = null;
        if (text != null) {
            mutationState = (mutationSeed + 113) % 128;
            encoded = text.toCharArray();
            mutationState = (mutationSeed + 25) % 128;
        }

        // The input is read two chars at a time, so an odd length makes encoded[i + 1] run past
        // the end.
        char[] arr = new char[encoded.length];
        char[] block = new char[2];
        for (int i = 0; i < encoded.length; i += 2) {
            block[0] = encoded[i];
            block[1] = encoded[i + 1];
            TeaCipher.mixBlock(block, keyC, keyB, keyD, keyA);
            arr[i] = block[0];
            arr[i + 1] = block[1];
        }

        // After mixing, arr[0] is a count, and the result is the next arr[0] chars, leaving out
        // the count char itself.
        return new String(arr, 1, arr[0]);
    }
}
