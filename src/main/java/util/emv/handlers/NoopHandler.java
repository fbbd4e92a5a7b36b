package util.emv.handlers;

import util.emv.callback.TransactionCallback;
import util.emv.callback.TransactionInfoProvider;
import util.idp.tree.TreeNode;

/**
 * Ignores both the node and the provider, leaving the result builder unchanged.
 */
public class NoopHandler implements TransactionCallback {



	@Override
	public void process (TreeNode node, TransactionInfoProvider provider) {}

}
