/*
 * Maps a node's name to one of three TipOrConvenienceIndicator values and sets it on the provider,
 * throwing SourcedException for any other name. The first switch narrows by hashCode and confirms
 * with equals against a decoded string, giving an index from 0 to 2. The second switch maps that
 * index to PROMPT_CONSUMER, FIXED or PERCENTAGE.
 */
package util.emv.handlers;

import com.welrotec.idp.mobile.qr.emv.transaction.TipOrConvenienceIndicator;

import util.emv.callback.TransactionCallback;
import util.emv.callback.TransactionInfoProvider;
import util.a.y.errors.SourcedException;
import util.emv.qr.TransactionBuilderFactory;
import util.idp.tree.TreeNode;

public class TipIndicatorHandler implements TransactionCallback {
    /**
     * XORed into every decoded char, where only its low 16 bits take effect.
     */
    private static long nameKey = -9170861564610408375L;

    @Override
    public void process(TreeNode node, TransactionInfoProvider provider) throws SourcedException {
        String s = node.getName();
        int n = -1;
        // The equals check in each case guards against hash collisions. A name whose hash matches
        // but whose text differs leaves n at -1.
        switch (s.hashCode()) {
            case 1537:
                if (s.equals(decodeName("").intern())) {
                    n = 0;
                }
                break;
            case 1538:
                if (s.equals(decodeName("").intern())) {
                    n = 1;
                }
                break;
            case 1539:
                if (s.equals(decodeName("").intern())) {
                    n = 2;
                }
                break;
        }
        switch (n) {
            case 0:
                ((TransactionBuilderFactory.ResultBuilder) provider).setTipIndicator(TipOrConvenienceIndicator.PROMPT_CONSUMER);
                break;
            case 1:
                ((TransactionBuilderFactory.ResultBuilder) provider).setTipIndicator(TipOrConvenienceIndicator.FIXED);
                break;
            case 2:
                ((TransactionBuilderFactory.ResultBuilder) provider).setTipIndicator(TipOrConvenienceIndicator.PERCENTAGE);
                break;
            // n is still -1 when no hash case matched or equals failed, so unknown names end here.
            default:
                throw new SourcedException(node, decodeName("").intern());
        }
    }

    // The first char seeds the XOR applied to the remaining chars.
    private static String decodeName(String encoded) {
        char[] bytes = encoded != null ? encoded.toCharArray() : null;
        char var1 = bytes[0];
        char[] bytes2 = new char[bytes.length - 1];
        for (int j = 1; j < bytes.length; j++) {
            // Char j is XORed with j times the seed char and with nameKey. The output is one char
            // shorter than the input because the seed is dropped.
            bytes2[j - 1] = (char) (bytes[j] ^ j * var1 ^ nameKey);
        }
        return new String(bytes2);
    }
}
