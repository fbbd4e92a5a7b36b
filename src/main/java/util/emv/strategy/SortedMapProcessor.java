/*
 * Contract for steps that check a sorted map of tree nodes.
 */
package util.emv.strategy;

import java.util.SortedMap;

import util.checksum.PageException;
import util.idp.tree.TreeNode;

public interface SortedMapProcessor {
    void processEntries(SortedMap<Integer, TreeNode> entries) throws PageException;
}
