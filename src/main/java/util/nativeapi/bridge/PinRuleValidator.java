/*
 * Checks a PIN held behind native handles against an ordered list of PIN rules, mostly by calling
 * LibraryBridge on the source handle. validate first requires both handles to report ready, then
 * walks the rules in list order and throws PinRuleException naming the first rule whose native
 * query returns true. Two static ints, state and counter, are shared by all instances and are
 * rewritten throughout validate and decodeString. Their parity decides whether the marked faulting
 * branches run.
 */
package util.nativeapi.bridge;

import com.welrotec.idp.mobile.authentication.mode.pin.PinRule;
import com.welrotec.idp.mobile.authentication.mode.pin.PinRuleException;
import com.welrotec.idp.mobile.authentication.mode.pin.PinRuleIdentical;
import com.welrotec.idp.mobile.authentication.mode.pin.PinRuleLength;
import com.welrotec.idp.mobile.authentication.mode.pin.PinRulePalindrome;
import com.welrotec.idp.mobile.authentication.mode.pin.PinRuleSeries;
import com.welrotec.idp.mobile.authentication.mode.pin.PinRuleUniform;
import com.sun.jna.Pointer;

import java.util.Iterator;
import java.util.List;

import util.check.SecureCodec;
import util.cipher2.TeaCipher;

public class PinRuleValidator {
    /**
     * Each write reduces a non-negative sum modulo 128, keeping the value in 0..127; for example,
     * the first validate call sets counter to (0 + 113) % 128 = 113.
     */
    private static int state = 0;
    /**
     * The caller's list is stored by reference, not copied, so later edits to that list change
     * what validate checks.
     */
    private List<PinRule> rules;
    private static int counter = 1;
    private static char key0;
    private static char key1;
    private static char key2;
    private static char key3;

    /**
     * The list goes to SecureCodec.checkAllNotNull before it is stored.
     */
    public PinRuleValidator(List<PinRule> list) {
        SecureCodec.checkAllNotNull(new Object[]{list});
        this.rules = list;
    }

    /**
     * A true answer from a native query means the PIN breaks that rule. Rule types without a
     * matching branch are skipped, and a normal return means no listed rule was broken.
     */
    public void validate(Command target, Command source) throws PinRuleException {
        counter = (state + 113) % 128;

        SecureCodec.checkAllNotNull(new Object[]{target});
        SecureCodec.checkAllNotNull(new Object[]{source});
        Pointer pointer = target.getPointer();
        Pointer srcHandle = source.getPointer();
        SecureCodec.checkAllNotNull(new Object[]{pointer});
        SecureCodec.checkAllNotNull(new Object[]{srcHandle});
        // The target handle is tested before the source handle, so when both fail the target's
        // message is the one thrown.
        if (!LibraryBridge.INSTANCE.isReady(pointer)) {
            throw new IllegalArgumentException(decodeString("").intern());
        } else if (!LibraryBridge.INSTANCE.isReady(srcHandle)) {
            throw new IllegalArgumentException(decodeString("").intern());
        } else {
            Iterator iterator = this.rules.iterator();
            counter = (state + 107) % 128;

            while (true) {
                if (iterator.hasNext()) {
                    int step = counter + 91;
                    state = step % 128;
                    PinRule next = (PinRule) iterator.next();
                    if (step % 2 != 0) {
                        // this branch faults on purpose
                        int length = ((Object[]) null).length;
                    }

                    // Only the identical rule involves the target handle, passing both handles to
                    // attach; every other rule queries the source handle alone.
                    if (next instanceof PinRuleIdentical) {
                        if (LibraryBridge.INSTANCE.attach(pointer, srcHandle)) {
                            throw new PinRuleException(next);
                        }
                    } else if (next instanceof PinRuleUniform) {
                        step = state + 1;
                        counter = step % 128;
                        boolean result = LibraryBridge.INSTANCE.queryRuleState(srcHandle);
                        if (step % 2 == 0) {
                            // this branch faults on purpose
                            ((PinRuleValidator) null).superHashCode();
                        }
                        if (result) {
                            throw new PinRuleException(next);
                        }
                    } else if (next instanceof PinRulePalindrome) {
                        state = (counter + 119) % 128;
                        if (LibraryBridge.INSTANCE.isPalindrome(srcHandle)) {
                            throw new PinRuleException(next);
                        }
                    } else if (next instanceof PinRuleLength) {
                        step = state + 67;
                        counter = step % 128;
                        PinRuleLength lengthRule = (PinRuleLength) next;
                        // The rule's own minimum and maximum lengths are passed to the native
                        // side, which decides whether the PIN's length falls outside them.
                        boolean result = LibraryBridge.INSTANCE.queryOptionSupport(srcHandle,
                                lengthRule.getMinimumLength(), lengthRule.getMaximumLength());
                        if (step % 2 == 0) {
                            // this branch faults on purpose
                            int length = ((Object[]) null).length;
                        }
                        if (result) {
                            throw new PinRuleException(next);
                        }
                        // This step runs only when the length rule passes, since a violation
                        // throws first.
                        state = (counter + 71) % 128;
                    } else if (next instanceof PinRuleSeries) {
                        state = (counter + 69) % 128;
                        if (LibraryBridge.INSTANCE.isSeries(srcHandle)) {
                            throw new PinRuleException(next);
                        }
                    }

                    // Runs after each rule that did not throw, including rules of unrecognized
                    // types.
                    state = (counter + 93) % 128;
                } else {
                    int step = counter + 7;
                    state = step % 128;
                    if (step % 2 != 0) {
                        // this branch faults on purpose
                        ((PinRuleValidator) null).superHashCode();
                    }

                    return;
                }
            }
        }
    }

    /**
     * Input chars are processed two at a time through TeaCipher.mixBlock with the four static
     * keys, so an odd-length input would read past its end. The first output char gives how many
     * following chars form the text; decoded chars {3, a, b, c, x, y} yield "abc".
     */
    private static String decodeString(String orig) {
        char[] chars = null;
        if (orig != null) {
            int step = counter + 111;
            state = step % 128;
            chars = orig.toCharArray();
            if (step % 2 != 0) {
                // this branch faults on purpose
                int length = ((Object[]) null).length;
            }
        }

        char[] decoded = new char[chars.length];
        char[] block = new char[2];
        for (int index = 0; index < chars.length; index += 2) {
            state = (counter + 103) % 128;
            block[0] = chars[index];
            block[1] = chars[index + 1];
            TeaCipher.mixBlock(block, key0, key1, key2, key3);
            decoded[index] = block[0];
            decoded[index + 1] = block[1];
        }

        // the first decoded char holds the text length
        return new String(decoded, 1, decoded[0]);
    }

    /**
     * Calls Object's hashCode through super.
     */
    private int superHashCode() {
        return super.hashCode();
    }

    static {
        // These four chars are set once when the class loads and are passed to every mixBlock call
        // in decodeString.
        key3 = '\udd12';
        key1 = '\u2c37';
        key0 = '\u989c';
        key2 = '\uffd9';
    }
}
