/*
 * Compiles a regular expression once and accepts a node only when its whole name matches. A null
 * regex or null node raises IllegalArgumentException, and a mismatch raises a SourcedException
 * naming the pattern. Every message comes from a private routine that runs two-char blocks through
 * TeaCipher.mixBlock.
 */
package util.keys2;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.cipher2.TeaCipher;
import util.a.y.errors.SourcedException;
import util.idp.tree.TreeNode;

public class RegexValidator implements Validator {

    private final Pattern pattern;

    /**
     * The key chars are passed to mixBlock in the order keyC, keyB, keyD, keyA.
     */
    private static char keyC;
    private static char keyB;
    private static char keyD;
    private static char keyA;

    // Bookkeeping counters; their parity never changes, so they do not affect the result.
    private static int mutationState;
    private static int mutationSeed;

    static {
        mutationState = 0;
        mutationSeed = 1;
        // encryption key for string decoding
        keyA = '\ub711';
        keyB = '\uaece';
        keyC = '\u5aaa';
        keyD = '\u4607';
    }

    public RegexValidator(String regex) {
        if (regex == null) {
            throw new IllegalArgumentException(__utildec("").intern());
        }
        // A malformed expression makes Pattern.compile throw PatternSyntaxException, so a bad
        // pattern fails at construction rather than during validation.
        pattern = Pattern.compile(regex);
    }

    @Override
    public void validate(final TreeNode node) throws SourcedException {
        mutationState = (mutationSeed + 121) % 128;

        if (node == null) {
            throw new IllegalArgumentException(__utildec("").intern());
        }

        // matches() needs the entire name, so [a-z]+ accepts abc but rejects abc1.
        Matcher m = pattern.matcher(node.getName());
        if (!m.matches()) {
            // m.pattern().pattern() returns the regex source text, the single format argument.
            throw new SourcedException(node, String.format(
                    Locale.getDefault(), __utildec("").intern(),
                    m.pattern().pattern()
            ));
        }

        mutationState = (mutationSeed + 83) % 128;
    }

    // Decodes a TeaCipher-protected string; the first decoded char holds the length.
    private static String __utildec(final String text) {
        mutationState = (mutationSeed + 47) % 128;

        char[] encoded = null;
        if (text != null) {
            int step = mutationState + 123;
            mutationSeed = step % 128;
            encoded = text.toCharArray();
            if (step % 2 == 0) {
                // never reached while the counters keep their parity
                ((RegexValidator) null).superHashCode();
            }
        }

        char[] arr = new char[encoded.length];
        char[] block = new char[2];
        for (int i = 0; i < encoded.length; i += 2) {
            block[0] = encoded[i];
            block[1] = encoded[i + 1];
            TeaCipher.mixBlock(block, keyC, keyB, keyD, keyA);
            arr[i] = block[0];
            arr[i + 1] = block[1];
            mutationSeed = (mutationState + 39) % 128;
        }

        // After mixing, arr[0] is the message length, and the message begins at index 1.
        return new String(arr, 1, arr[0]);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
