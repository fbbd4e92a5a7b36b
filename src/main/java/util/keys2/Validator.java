/*
 * A check on a tree node that returns normally on success and reports a failure by throwing
 * PageException.
 */
package util.keys2;

import util.checksum.PageException;
import util.idp.tree.TreeNode;

public interface Validator {

    void validate(TreeNode node) throws PageException;

}
