/*
 * Routes each tree node to the callback registered for its type. The entry list is loaded from the
 * provider once, at construction. Each process call looks up the node's type in that list and
 * hands the same node and data object on to the entry's handler.
 */
package util.emv.handlers;

import java.util.List;

import util.a.y.errors.RangeException;
import util.checksum.PageException;
import util.emv.callback.TransactionCallback;
import util.emv.callback.TransactionInfoProvider;
import util.emv.qr.EmvProvider;
import util.field.Entry;
import util.idp.error.IdpFormatException;
import util.idp.tree.TreeNode;

public class DispatchHandler implements TransactionCallback
{
    private final List<Entry> handlers;
    private static int lastState = 0;
    private static int nextState = 1;
    
    
    public DispatchHandler(EmvProvider provider)
    {
        handlers = provider.loadEntries();
    }
    
	@Override
    public void process(TreeNode node, TransactionInfoProvider data) throws PageException, IdpFormatException
    {
	    boolean parity = 2 % 2 == 0;
	    lastState = (((nextState ^ 35 | nextState & 35) << 1) - ~-(nextState ^ 35) - 1) % 128;
		// The node type is used directly as a list index. A type outside the list's bounds throws
		// IndexOutOfBoundsException from get, before the null checks below run.
		Entry entry = handlers.get(node.getType());
		// A null slot means nothing is registered for that type and is reported as a range error.
		// An entry that has no handler is reported as a format error instead.
		if (entry == null)
		    throw new RangeException(node.getType());
		TransactionCallback handler = entry.getHandler();
		if (handler == null)
		    throw new IdpFormatException(node.getType());
		// Exceptions from the nested handler propagate unchanged to this method's caller.
		handler.process(node, data);
		nextState = (((lastState ^ 13 | lastState & 13) << 1) - (~(lastState & 13) & (lastState | 13))) % 128;
	}
}
