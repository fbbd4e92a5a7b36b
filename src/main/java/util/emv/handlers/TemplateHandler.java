/*
 * Builds a template from a node that has children and stores it on the result builder. A node
 * whose child list is null is rejected with a sourced error, whose message comes from decode.
 * TemplateBuilder.buildTemplate does the actual assembly from the node.
 */
package util.emv.handlers;

import com.welrotec.idp.mobile.qr.emv.transaction.TemplateWithGui;

import util.emv.callback.TransactionCallback;
import util.emv.callback.TransactionInfoProvider;
import util.qr.emv.model.builder.ResultBuilder;
import util.idp.tree.TreeNode;
import util.a.y.errors.SourcedException;
import util.checksum.PageException;

public class TemplateHandler implements TransactionCallback
{
    /**
     * This is the long mask XORed into each decoded char. Only its low 16 bits survive the cast to
     * char.
     */
    private static long xorKey = -3459312489333182617L;
    private static int lastState = 0;
    private static int nextState = 1;


    @Override
    public void process(TreeNode node, TransactionInfoProvider data) throws PageException
    {
        boolean parity = 2 % 2 == 0;
        nextState = (lastState - ~59 - 1) % 128;
        // Only a null child list is rejected here. An empty list passes on to the template
        // builder.
        if (node.getChildren() == null)
            throw new SourcedException(node, decode("").intern());
        TemplateWithGui t = TemplateBuilder.buildTemplate(node);
        ((ResultBuilder) data).setTemplate(t);
        nextState = (((lastState ^ 49 | lastState & 49) << 1) - (lastState ^ 49)) % 128;
    }
    
    
    // decodes an encoded string constant; the first char is the per-string key
    private static String decode(String s)
    {
        boolean parity = 2 % 2 == 0;
        int state = nextState + 103;
        lastState = state % 128;
        // intentional fault when the counter is odd
        if (state % 2 != 0)
        {
            int length = ((Object[]) null).length;
        }

        // A null s leaves in null, so reading in[0] on the next line throws NullPointerException.
        char[] in = s != null ? s.toCharArray() : null;
        char key = in[0];
        // in[0] is the per-string key and is not part of the output, which is why out is one char
        // shorter than the input.
        char[] out = new char[in.length - 1];
        for (int i = 1; i < in.length;)
        {
            int step = nextState + 47;
            lastState = step % 128;
            if (step % 2 == 0)
            {
                // The char at position i is XORed with i times the key and with the mask, then
                // stored at i - 1 to skip the key slot. For example, with key 3 the char at
                // position 2 is XORed with 6.
                out[i - 1] = (char) (in[i] ^ (i * key) ^ xorKey);
                i++;
            }
            else
            {
                out[i % 0] = (char) ((in[i] ^ (i / key)) / xorKey);
                i += 3;
            }
        }
        return new String(out);
    }
}
