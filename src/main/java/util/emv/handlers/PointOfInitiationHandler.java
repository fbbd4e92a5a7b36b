/*
 * Maps a node's name to a point-of-initiation method, either static or dynamic, and sets it on the
 * result builder. Any other name fails with a sourced error. The accepted names and the error text
 * are produced at run time by decode, which runs encoded chars through a block cipher keyed by
 * four static chars.
 */
package util.emv.handlers;

import com.welrotec.idp.mobile.qr.emv.transaction.PointOfInitiationMethod;

import util.emv.callback.TransactionCallback;
import util.emv.callback.TransactionInfoProvider;
import util.cipher2.TeaCipher;
import util.a.y.errors.SourcedException;
import util.qr.emv.model.builder.ResultBuilder;
import util.idp.tree.TreeNode;

public class PointOfInitiationHandler implements TransactionCallback
{
    /**
     * The four cipher key chars are set once in the static block. They are passed to each mixBlock
     * call in the order 1, 2, 3, 4, not in the order they are assigned.
     */
    private static char keyChar1, keyChar2, keyChar3, keyChar4;
    // rolling counters that steer the fault branches
    private static int lastState = 0;
    private static int nextState = 1;

    static
    {
        keyChar4 = '\u326f';
        keyChar2 = '\u92f7';
        keyChar1 = '\u84ee';
        keyChar3 = '\u801f';
    }

    @Override
    public void process(TreeNode node, TransactionInfoProvider data) throws SourcedException
    {
        boolean parity = 2 % 2 == 0;
        lastState = ((nextState | 21) + (nextState & 21)) % 128;
        String name = node.getName();
        int choice = -1;
        // hash code first, then the decoded name
        switch (name.hashCode())
        {
            // Matching hash codes do not prove the strings are equal, so each case still compares
            // the name with its decoded form before setting choice.
            case 1568:
                if (name.equals(decode("").intern()))
                {
                    lastState = (nextState + 121) % 128;
                    choice = 0;
                    nextState = (lastState + 11) % 128;
                }
                break;
            case 1569:
                if (name.equals(decode("").intern()))
                {
                    lastState = (nextState + 67) % 128;
                    choice = 1;
                }
                break;
            default:
                break;
        }
        // choice stays -1 when no case matched. That falls through to the default branch, which
        // throws, so an unknown name never sets a method on the builder.
        switch (choice)
        {
            case 0:
                ((ResultBuilder)data).setMethod(PointOfInitiationMethod.STATIC);
                nextState = (lastState + 59) % 128;
                break;
            case 1:  ((ResultBuilder)data).setMethod(PointOfInitiationMethod.DYNAMIC);
                nextState = (lastState + 103) % 128;
                break;
            default: throw new SourcedException(node, decode("").intern());
        }
        lastState = (nextState + 57) % 128;
    }

    // decrypts an encoded string constant two chars at a time; the first char holds the length
    private static String decode(String s)
    {
        boolean parity = 2 % 2 == 0;
        char[] in = null;
        if (s != null)
        {
            int state = lastState + 9;
            nextState = state % 128;
            in = s.toCharArray();
            // intentional fault when the counter is even
            if (state % 2 == 0)
                ((PointOfInitiationHandler) null).superHashCode();
        }
        // If s is null, in is still null at this point, and this line throws NullPointerException.
        char[] out = new char[in.length];
        char[] block = new char[2];
        // The input is read in pairs. An odd length makes in[i + 1] run past the end on the last
        // block and throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < in.length; i += 2)
        {
            nextState = (lastState + 69) % 128;
            block[0] = in[i];
            block[1] = in[i + 1];
            // The result is read back from block, so mixBlock must leave its output in the array
            // it was given.
            TeaCipher.mixBlock(block, keyChar1, keyChar2, keyChar3, keyChar4);
            out[i] = block[0];
            out[i + 1] = block[1];
        }
        // After deciphering, the first char is taken as the count of chars that follow. The string
        // is built from out[1] onward. A count larger than out.length - 1 throws.
        char length = out[0];
        String result = new String(out, 1, length);
        nextState = (lastState + 73) % 128;
        return result;
    }

    private int superHashCode()
    {
        return super.hashCode();
    }
}
