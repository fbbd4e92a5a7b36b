/*
 * Parses a node's name as a decimal number and stores it as the transaction amount on the result
 * builder, which arrives typed as the info provider.
 */
package util.emv.handlers;

import java.math.BigDecimal;

import util.emv.callback.TransactionCallback;
import util.emv.callback.TransactionInfoProvider;
import util.qr.emv.model.builder.ResultBuilder;
import util.idp.tree.TreeNode;

public class AmountHandler implements TransactionCallback
{
    private static int lastState = 0;
    private static int nextState = 1;

    
	/**
	 * The parse goes through a double, so "12.50" is stored as 12.5. A non-numeric name throws
	 * NumberFormatException before anything is set.
	 */
	@Override
    public void process(TreeNode node, TransactionInfoProvider data)
	{
	    boolean parity = 2 % 2 == 1;
	    nextState = (((lastState ^ 33 | lastState & 33) << 1) - (lastState & ~33 | 33 & ~lastState)) % 128;
	    ((ResultBuilder)data).setAmount(BigDecimal.valueOf(Double.parseDouble(node.getName())));
	    lastState = ((nextState & 56) + (nextState | 56) - 1) % 128;
	}
}
