/*
 * Copies a node's name unchanged into the provider's postal code. The provider must be a
 * TransactionBuilderFactory.ResultBuilder, or the cast throws.
 */
package util.emv.handlers;

import util.emv.callback.TransactionCallback;
import util.emv.callback.TransactionInfoProvider;
import util.emv.qr.TransactionBuilderFactory;
import util.idp.tree.TreeNode;

public class StringValueHandler2 implements TransactionCallback {
    @Override
    public void process(TreeNode node, TransactionInfoProvider provider) {
        ((TransactionBuilderFactory.ResultBuilder) provider).setPostalCode(node.getName());
    }
}
