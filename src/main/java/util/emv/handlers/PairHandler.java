/*
 * Forwards a node's type and name as one key-value pair to addValue. The provider must be a
 * TransactionBuilderFactory.ResultBuilder, or the cast throws ClassCastException.
 */
package util.emv.handlers;

import util.emv.callback.TransactionCallback;
import util.emv.callback.TransactionInfoProvider;
import util.a.y.errors.SourcedException;
import util.emv.qr.TransactionBuilderFactory;
import util.idp.tree.TreeNode;

public class PairHandler implements TransactionCallback {
    @Override
    public void process(TreeNode node, TransactionInfoProvider provider) throws SourcedException {
        ((TransactionBuilderFactory.ResultBuilder) provider).addValue(node.getType(), node.getName());
    }
}
