package util.emv.callback;

import util.checksum.PageException;
import util.idp.error.IdpFormatException;
import util.idp.tree.TreeNode;

/**
 * Callback for processing a single transaction node.
 */
public interface TransactionCallback {

    /**
     * Process a single transaction node.
     *
     * @param transactionNode The transaction TreeNode
     * @param infoProvider A provider for accessing the transaction information.
     */
    void process(TreeNode transactionNode, TransactionInfoProvider infoProvider) throws PageException, IdpFormatException;
}
