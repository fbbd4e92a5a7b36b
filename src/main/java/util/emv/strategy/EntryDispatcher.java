/*
 * Validates a node map by reading the mode entry, matching its name against two decoded constants,
 * and then requiring one mode dependent field while rejecting the other through PageBook checks.
 * processEntries drives the checks and calls decodeString to produce the constants. Both methods
 * update the static counters currentSlot and nextSlot, which every instance shares. When there is
 * no mode entry, or its name matches neither constant, control falls through to the final pair of
 * checks, which rejects both fields.
 */
package util.emv.strategy;

import java.util.SortedMap;

import util.checksum.PageBook;
import util.checksum.PageException;
import util.cipher2.BlowfishCipher;
import util.field.FieldName;
import util.idp.tree.TreeNode;

/**
 * Checks the two mode dependent fields against the value of the mode field:
 * depending on that value one of them is required and the other must be absent;
 * both must be absent if the mode field is missing or has another value.
 */
public class EntryDispatcher implements SortedMapProcessor {

    @Override
    public void processEntries(SortedMap<Integer, TreeNode> entries) throws PageException {
        // Each counter step here adds a constant and keeps the result modulo 128; for example,
        // nextSlot 1 plus 81 stores 82 in currentSlot.
        int val = nextSlot;
        int and = val & 81;
        int or = -(val ^ 81 | val & 81);
        int result = (and ^ -or) + ((and & -or) << 1);
        currentSlot = result % 128;

        // The mode entry is looked up by its field id; a null here skips straight to the final
        // checks after the outer if.
        TreeNode node = entries.get(FieldName.MODE.getId());
        if (result % 2 != 0) {
            int quotient = 81 / 0;
        }
        if (node != null) {
            int slot = currentSlot;
            int part = ~(slot & 87) & (slot | 87);
            int carry = (slot & 87) << 1;
            result = (part ^ carry) + ((part & carry) << 1);
            nextSlot = result % 128;

            String entryName = node.getName();
            int branch = -1;
            // The hash narrows the name to a candidate cheaply, and equals against the decoded
            // constant confirms it, because distinct strings can share a hash; any other name
            // leaves branch at -1.
            switch (entryName.hashCode()) {
                case 1538: {
                    if (entryName.equals(decodeString(new int[]{-2073218871, -547443200}, 2).intern())) {
                        int counter = nextSlot;
                        int sum = (counter & 105) + (counter | 105);
                        currentSlot = sum % 128;
                        branch = sum % 2 != 0 ? 1 : 0;
                    }
                    break;
                }
                case 1539: {
                    if (entryName.equals(decodeString(new int[]{1747539661, 800833237}, 2).intern())) {
                        int counter = currentSlot;
                        int sum = (counter & 27) + (counter | 27);
                        nextSlot = sum % 128;
                        branch = 1;
                        counter = currentSlot;
                        sum = (counter & 15) + (counter | 15);
                        nextSlot = sum % 128;
                    }
                    break;
                }
                default:
                    break;
            }

            // Branch 0 and branch 1 each return after their checks, so only a missing or
            // unrecognised mode entry reaches the code after this switch.
            switch (branch) {
                case 0: {
                    PageBook.checkPresent(entries, FieldName.FIRST_MODE_FIELD);
                    PageBook.checkNotOverlapping(entries, FieldName.SECOND_MODE_FIELD);
                    val = currentSlot;
                    result = ((val | 85) << 1) - (val ^ 85);
                    nextSlot = result % 128;
                    if (result % 2 == 0) {
                        try {
                            int quotient = 35 / 0;
                            return;
                        } catch (Throwable throwable) {
                            throw throwable;
                        }
                    }
                    return;
                }
                case 1: {
                    PageBook.checkPresent(entries, FieldName.SECOND_MODE_FIELD);
                    PageBook.checkNotOverlapping(entries, FieldName.FIRST_MODE_FIELD);
                    val = nextSlot;
                    result = ((val | 95) << 1) - ~-(val ^ 95) - 1;
                    currentSlot = result % 128;
                    return;
                }
                default:
                    break;
            }
        }

        // Neither mode dependent field may be present when the mode entry cannot select one of
        // them.
        PageBook.checkNotOverlapping(entries, FieldName.FIRST_MODE_FIELD);
        PageBook.checkNotOverlapping(entries, FieldName.SECOND_MODE_FIELD);
        val = currentSlot;
        result = (~(val & 67) & (val | 67)) - ~-(-((val & 67) << 1)) - 1;
        nextSlot = result % 128;
    }

    /**
     * These counters are static and shared by all instances; each step reads one counter, offsets
     * it and writes the other modulo 128.
     */
    private static int currentSlot = 0;
    private static int nextSlot = 1;
    private static int[] lookupTable = new int[]{

    };

    /**
     * Turns each pair of ints into four chars, taking the high then the low 16 bits of each int.
     * It decrypts that block with BlowfishCipher using a clone of lookupTable, so cryptBlock never
     * gets the shared array, and keeps the first outLen chars. intSeq needs an even length because
     * idx+1 is read on every pass; two ints give four chars, and outLen 2 keeps the first two.
     */
    private static String decodeString(int[] intSeq, int outLen) {
        char[] buf = new char[4];
        char[] out = new char[intSeq.length << 1];
        int[] table = lookupTable.clone();
        int idx = 0;
        int shift = nextSlot + 7;
        currentSlot = shift % 128;
        while (true) {
            if (idx >= intSeq.length) {
                break;
            }
            shift = currentSlot + 107;
            nextSlot = shift % 128;
            buf[0] = (char) (intSeq[idx] >> 16);
            buf[1] = (char) intSeq[idx];
            buf[2] = (char) (intSeq[idx + 1] >> 16);
            buf[3] = (char) intSeq[idx + 1];
            BlowfishCipher.cryptBlock(buf, table, false);
            out[idx << 1] = buf[0];
            out[(idx << 1) + 1] = buf[1];
            out[(idx << 1) + 2] = buf[2];
            out[(idx << 1) + 3] = buf[3];
            idx += 2;
            shift = nextSlot + 17;
            currentSlot = shift % 128;
        }
        return new String(out, 0, outLen);
    }
}
