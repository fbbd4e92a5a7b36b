/*
 * Turns a node's children into an encoded template stored on the provider. The node's type starts
 * a TemplateComposer builder, each child adds a TemplateEntry of its type and name, and the built
 * template passes through TemplateEncoder before setTemplate. A node without children is rejected
 * with a SourcedException, whose message comes from decodeText.
 */
package util.emv.handlers;

import java.util.Iterator;

import util.checksum.PageException;
import util.cipher2.BlockMixer;
import util.emv.callback.TransactionCallback;
import util.emv.callback.TransactionInfoProvider;
import util.a.y.errors.SourcedException;
import util.emv.qr.TransactionBuilderFactory;
import util.emv.template.TemplateComposer;
import util.emv.template.TemplateEncoder;
import util.emv.template.TemplateEntry;
import util.idp.tree.TreeNode;

public class DataEntryHandler implements TransactionCallback {
    private static long cipherKey;
    private static int intMask;
    private static char charMask;

    static {
        DataEntryHandler.charMask = '\0';
        // Only the low 16 bits of this long survive the char cast where it is XORed in decodeText.
        DataEntryHandler.cipherKey = -5976173712168170331L;
        DataEntryHandler.intMask = 0;
    }

    @Override
    public void process(TreeNode node, TransactionInfoProvider provider) throws PageException {
        // Rejecting here keeps the values() call below from running on a null map.
        if (node.getChildren() == null) {
            throw new SourcedException(node, decodeText(0, "", '\u408f', "", "").intern());
        }
        TemplateComposer.Builder builder = TemplateComposer.create().start(node.getType());
        // Entry order in the template follows the iteration order of the children map.
        Iterator iterator = node.getChildren().values().iterator();
        while (iterator.hasNext()) {
            TreeNode next = (TreeNode) iterator.next();
            builder.add(new TemplateEntry(next.getType(), next.getName()));
        }

        ((TransactionBuilderFactory.ResultBuilder) provider).setTemplate(TemplateEncoder.encode(builder.build()));
    }

    // Decodes an obfuscated string using two four-char mixing states.
    private static String decodeText(int seed, String key, char offset, String cipherText, String hmac) {
        char[] hmacChars = hmac != null ? hmac.toCharArray() : null;
        char[] cipherChars = cipherText != null ? cipherText.toCharArray() : null;
        char[] keyChars = key != null ? key.toCharArray() : null;
        // Both states are copies, so mixing never alters the arrays built from the arguments.
        char[] mixState = (char[]) keyChars.clone();
        char[] secondState = (char[]) hmacChars.clone();
        mixState[0] ^= offset;
        secondState[2] += (char) seed;
        int length = cipherChars.length;
        char[] bytes5 = new char[length];
        // The states are mixed before each char is produced, so output char i uses the state after
        // i+1 mixes. The result has one char per cipherText char.
        for (int iterator = 0; iterator < length; iterator++) {
            BlockMixer.mix(mixState, secondState, iterator);
            bytes5[iterator] = (char) (cipherChars[iterator] ^ mixState[(iterator + 3) % 4]
                    ^ DataEntryHandler.cipherKey ^ DataEntryHandler.intMask ^ DataEntryHandler.charMask);
        }
        return new String(bytes5);
    }
}
