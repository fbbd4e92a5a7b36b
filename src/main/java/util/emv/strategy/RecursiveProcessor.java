/*
 * Checks a node map against the entry list that the EmvProvider loads, recursing into child maps
 * for nested entries. processEntries loads the list and hands it to processNodes, which walks the
 * list and the map in step by position. Both methods share the static counters currentSlot and
 * nextSlot with every instance.
 */
package util.emv.strategy;

import java.util.List;
import java.util.SortedMap;

import util.checksum.PageException;
import util.emv.qr.EmvProvider;
import util.errors.MissingFieldException;
import util.field.Entry;
import util.idp.tree.TreeNode;

public class RecursiveProcessor implements SortedMapProcessor {
    /**
     * Supplies the top-level entry list each time processEntries runs; StrategyFactory passes in
     * its own provider.
     */
    private final EmvProvider source;
    private static int currentSlot = 0;
    private static int nextSlot = 1;

    public RecursiveProcessor(EmvProvider source) {
        this.source = source;
    }

    /**
     * The node for list entry idx is looked up under the key idx, so the map must be keyed by list
     * position starting at zero. Entries that are not mandatory are skipped without any check,
     * even when a node exists for them.
     */
    private void processNodes(SortedMap<Integer, TreeNode> entries, List<Entry> fieldList) throws PageException {
        int val = nextSlot;
        val = (val & 45) + (val | 45);
        currentSlot = val % 128;
        int idx = 0;
        if (val % 2 == 0) {
            idx = 0;
        } else {
            idx = 0;
        }
        while (true) {
            if (idx >= fieldList.size()) {
                break;
            }
            int internalCounter = currentSlot;
            int mask = 0x59 & ~-1 | ~0 & ~89;
            // These lines set nextSlot to currentSlot plus 89, modulo 128.
            int tmp = ((internalCounter | -mask) << 1) - (internalCounter ^ -mask);
            int cnst = -1;
            int sum = (tmp & cnst) + (tmp | cnst);
            nextSlot = sum % 128;
            Entry entry = fieldList.get(idx);
            if (entry.isMandatory()) {
                internalCounter = nextSlot;
                internalCounter = (internalCounter & 81) + (internalCounter | 81);
                currentSlot = internalCounter % 128;
                // A mandatory entry with no node at its position stops the whole walk with a
                // MissingFieldException naming that entry.
                TreeNode parentNode = entries.get(idx);
                if (parentNode == null) {
                    throw new MissingFieldException(entry);
                }
                // Only a node with a child map is descended into, pairing its children with the
                // entry's sub entries. A mandatory entry whose node has no children passes without
                // its sub entries being checked.
                boolean doRecurse = parentNode.getChildren() != null;
                if (doRecurse) {
                    internalCounter = currentSlot;
                    int negVal = ~(45 & ~0) & (45 | 0xffffffff);
                    int nestedSum = (internalCounter ^ -negVal) + ((internalCounter & -negVal) << 1) - 1;
                    nextSlot = nestedSum % 128;
                    processNodes(parentNode.getChildren(), entry.getSubEntries());
                    internalCounter = nextSlot;
                    int prod = (internalCounter ^ 117) + ((internalCounter & 117) << 1);
                    currentSlot = prod % 128;
                }
            }
            idx++;
            int afterVal = nextSlot;
            int diff = ~(afterVal & 17) & (afterVal | 17);
            int carry = -((afterVal & 17) << 1);
            int sum2 = (diff & -carry) + (diff | -carry);
            currentSlot = sum2 % 128;
        }
        int maskVal2 = currentSlot;
        int sub2 = (maskVal2 ^ 37) - ~-(-((maskVal2 & 37) << 1)) - 1;
        nextSlot = sub2 % 128;
    }

    @Override
    public void processEntries(SortedMap<Integer, TreeNode> entries) throws PageException {
        int val = currentSlot;
        int combined = (val ^ 5 | val & 5) << 1;
        int neg = -(val ^ 5);
        int cond = ((combined | neg) << 1) - (combined ^ neg);
        nextSlot = cond % 128;
        if (cond % 2 == 0) {
            // The list is reloaded from the provider on each call rather than cached.
            processNodes(entries, source.loadEntries());
            try {
                int quotient = 98 / 0;
            } catch (Throwable throwable) {
                throw throwable;
            }
        } else {
            processNodes(entries, source.loadEntries());
        }
        int internal = nextSlot;
        int tmp = (internal | 123) << 1;
        int negVal = -(internal ^ 123);
        int result = (tmp ^ negVal) + ((tmp & negVal) << 1);
        currentSlot = result % 128;
    }
}
