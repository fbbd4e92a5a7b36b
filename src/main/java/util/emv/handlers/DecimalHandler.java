/*
 * Parses a node's name as a decimal number and stores it as the decimal value on the result
 * builder, which is passed in typed as the info provider.
 */
package util.emv.handlers;

import java.math.BigDecimal;

import util.emv.callback.TransactionCallback;
import util.emv.callback.TransactionInfoProvider;
import util.qr.emv.model.builder.ResultBuilder;
import util.idp.tree.TreeNode;

public class DecimalHandler implements TransactionCallback
{
    private static int lastState = 0;
    private static int nextState = 1;

    
	/**
	 * A name such as "0.10" is parsed as a double first, so BigDecimal.valueOf stores 0.1. An
	 * unparsable name throws NumberFormatException and leaves the builder unchanged.
	 */
	@Override
    public void process(TreeNode node, TransactionInfoProvider data)
	{
	    boolean parity = 2 % 2 == 0;
	    nextState = (lastState - ~109 - 1) % 128;
	    ((ResultBuilder)data).setDecimal(BigDecimal.valueOf(Double.parseDouble(node.getName())));
	    int state = lastState + 89;
	    nextState = state % 128;
	    // intentional fault when the counter is even
	    if (state % 2 == 0)
	        ((DecimalHandler) null).superHashCode();
	}

    private int superHashCode()
    {
        return super.hashCode();
    }
}
