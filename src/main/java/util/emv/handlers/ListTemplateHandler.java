/*
 * Builds a list template from a node's children and stores it on the result builder. Each child
 * whose type lies below the first template tag becomes a simple data object. Any other child is
 * built as a GUI template by TemplateBuilder, which requires its own identifier child. The
 * finished template is wrapped by ListTemplate.fromTemplate.
 */
package util.emv.handlers;

import util.emv.callback.TransactionCallback;
import util.emv.callback.TransactionInfoProvider;
import util.a.y.errors.SourcedException;
import util.checksum.PageException;
import util.qr.emv.tags.DataObjectTag;
import util.qr.emv.template.BaseTemplate;
import util.qr.emv.template.ListTemplate;
import util.qr.emv.template.SimpleDataObject;
import util.qr.emv.transaction.builder.ResultBuilder;
import util.idp.tree.TreeNode;

public class ListTemplateHandler implements TransactionCallback {



	@Override
	public void process (TreeNode node, TransactionInfoProvider provider) throws PageException {
		// A node without a child map can't form a template, so it is rejected with a sourced
		// error.
		if (node.getChildren() == null) {
			throw new SourcedException(node, transformString(11, 269, 30, "", true).intern());
		}
		BaseTemplate.Builder builder = BaseTemplate.instance().builder(node.getType());
		for (TreeNode child : node.getChildren().values()) {
			if (child.getType() < DataObjectTag.FIRST_TEMPLATE.getId()) {
				builder.add(new SimpleDataObject(child.getType(), child.getName()));
			}
			else {
				builder.add(TemplateBuilder.buildTemplate(child));
			}
		}
		((ResultBuilder) provider).setListTemplate(ListTemplate.fromTemplate(builder.build()));
    }
	
	// Shifts each char, rotates the result left by the given amount and optionally reverses it.
	private static String transformString(int rotation, int offset, int newLen, String input, boolean reverse) {
        char[] chars;
        if (input != null) {
            chars = input.toCharArray();
        } else {
            chars = (char[]) null;
        }
        int shift = rotation;
        int add = offset;
        int finalLen = newLen;
        char[] data = chars;
        boolean reOrder = reverse;
        
        
        int len = finalLen;
        char[] shiftBuffer = new char[len];
        // Each char gets the offset minus charShift added, wrapping within the char range. For
        // offset 269 the net shift is 269 - 174 = 95. Only the first newLen input chars are read.
        for (int e = 0; e < shiftBuffer.length; e++) {
            shiftBuffer[e] = data[e];
            shiftBuffer[e] += (char) add;
            shiftBuffer[e] -= charShift;
        }
        
        if (shift > 0) {
            char[] shiftBuffer2 = new char[len];
            // A rotation of two on five chars moves the first two to the end, so abcde becomes
            // cdeab. The shift must not exceed len.
            System.arraycopy(shiftBuffer, 0, shiftBuffer2, 0, len);
            System.arraycopy(shiftBuffer2, 0, shiftBuffer, len - shift, shift);
            System.arraycopy(shiftBuffer2, shift, shiftBuffer, 0, len - shift);
        }
       
            
        if (reOrder) {
            char[] conversionBuffer = new char[len];
            for (int i = 0; i < len; i++) {
                conversionBuffer[i] = shiftBuffer[len -i -1];
            }
            shiftBuffer = conversionBuffer;
        }
        
        return new String(shiftBuffer);

    }

	private static int charShift = 174;

}
