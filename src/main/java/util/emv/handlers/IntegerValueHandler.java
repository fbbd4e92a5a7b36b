/*
 * Parses the node's name with Integer.decode, which accepts decimal, 0x or # hex, and leading-zero
 * octal. It stores the int on the result builder and throws NumberFormatException on other text.
 */
package util.emv.handlers;

import util.emv.callback.TransactionCallback;
import util.emv.callback.TransactionInfoProvider;
import util.qr.emv.transaction.builder.ResultBuilder;
import util.idp.tree.TreeNode;

public class IntegerValueHandler implements TransactionCallback {



	@Override
	public void process (TreeNode node, TransactionInfoProvider provider) {
		((ResultBuilder) provider).setIntegerValue(Integer.decode(node.getName()).intValue());
	}

}
