/*
 * Builds a TemplateWithGui from a node through TemplateBuilder.buildTemplate and sets it as the
 * provider's GUI. A node without children is rejected with a SourcedException, whose message comes
 * from decodeValues. decodeValues unpacks pairs of ints into four-char blocks and runs each block
 * through BlowfishCipher.cryptBlock with a copy of decodeKey.
 */
package util.emv.handlers;

import com.welrotec.idp.mobile.qr.emv.transaction.TemplateWithGui;

import util.checksum.PageException;
import util.cipher2.BlowfishCipher;
import util.emv.callback.TransactionCallback;
import util.emv.callback.TransactionInfoProvider;
import util.a.y.errors.SourcedException;
import util.emv.qr.TransactionBuilderFactory;
import util.idp.tree.TreeNode;

public class GuiTemplateHandler implements TransactionCallback {
    private static int[] decodeKey;

    static {
        decodeKey = new int[]{};
    }

    @Override
    public void process(TreeNode node, TransactionInfoProvider provider) throws PageException {
        if (node.getChildren() == null) {
            throw new SourcedException(node, decodeValues(new int[]{}, 30).intern());
        }
        TemplateWithGui gui = TemplateBuilder.buildTemplate(node);
        ((TransactionBuilderFactory.ResultBuilder) provider).setGui(gui);
    }

    // Each pair of ints holds four chars, decrypted block by block.
    private static String decodeValues(int[] values, int length) {
        char[] bytes = new char[4];
        // Each int carries two chars, so the output holds twice as many chars as there are ints.
        char[] output = new char[values.length << 1];
        // The cipher works on this copy, so the static key array is never handed to cryptBlock.
        int[] key = (int[]) decodeKey.clone();
        for (int iterator = 0; iterator < values.length; iterator += 2) {
            // High half first, then low half: 0x00410042 yields chars 0x0041 then 0x0042.
            bytes[0] = (char) (values[iterator] >> 16);
            bytes[1] = (char) values[iterator];
            bytes[2] = (char) (values[iterator + 1] >> 16);
            bytes[3] = (char) values[iterator + 1];
            BlowfishCipher.cryptBlock(bytes, key, false);
            output[iterator << 1] = bytes[0];
            output[(iterator << 1) + 1] = bytes[1];
            output[(iterator << 1) + 2] = bytes[2];
            output[(iterator << 1) + 3] = bytes[3];
        }
        // Only the first length chars are returned, so trailing chars of the last block are
        // dropped.
        return new String(output, 0, length);
    }
}
