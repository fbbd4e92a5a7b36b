/*
 * Builds a simple data object from the visited node's type and name, and appends it to the result
 * builder behind the provider, which must be a ResultBuilder.
 */
package util.emv.handlers;

import util.emv.callback.TransactionCallback;
import util.emv.callback.TransactionInfoProvider;
import util.qr.emv.template.SimpleDataObject;
import util.qr.emv.transaction.builder.ResultBuilder;
import util.idp.tree.TreeNode;

public class AddObjectHandler implements TransactionCallback {



	@Override
	public void process (TreeNode node, TransactionInfoProvider provider) {
		SimpleDataObject object = new SimpleDataObject(node.getType(), node.getName());
		((ResultBuilder) provider).addDataObject(object);
	}

}
