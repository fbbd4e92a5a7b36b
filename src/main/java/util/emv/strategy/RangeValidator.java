/*
 * Rejects a node map that has no entry keyed between the RANGE_START and RANGE_END ids, throwing
 * MismatchException with both bounds and a decoded message. processEntries does the check and
 * calls decodeString only on failure. Both methods read and write the static counters stateIndex
 * and stateSlot, and the counter's parity chooses whether the range end is exclusive or inclusive.
 */
package util.emv.strategy;

import java.nio.charset.StandardCharsets;
import java.util.SortedMap;

import util.checksum.PageException;
import util.a.y.errors.MismatchException;
import util.field.FieldName;
import util.idp.tree.TreeNode;

public class RangeValidator implements SortedMapProcessor {


    private static char[] charTable = new char[] {
    };


    private static boolean useBytes = true;
    private static boolean reverseFlag = true;
    private static int shiftKey = 183;

    // decryption function
    private static String decodeString(String charText, int[] codes, String byteText, int offset) {
        char[] charData;
        byte[] byteBuffer;
        int[] intData;
        int counter = stateIndex + 109;
        stateSlot = counter % 128;
        if (counter % 2 == 0) {
            int length = ((Object[]) null).length;
            byteBuffer = byteText != null ? byteText.getBytes(StandardCharsets.ISO_8859_1) : null;
            charData = charText != null ? charText.toCharArray() : null;
            intData = codes;
        } else {
            byteBuffer = byteText != null ? byteText.getBytes(StandardCharsets.ISO_8859_1) : null;
            charData = charText != null ? charText.toCharArray() : null;
            intData = codes;
        }

        int acc = offset;
        char[] tbl = charTable;
        int key = shiftKey;

        if (useBytes) {
            byte[] bArr = byteBuffer;
            char[] out = new char[bArr.length];
            int n = out.length;
            for (int i = 0; i < n; ++i) {
                int b = bArr[n - 1 - i];
                out[i] = (char)(tbl[b + acc] - key);
                int loopCounter = stateSlot + 63;
                stateIndex = loopCounter % 128;
            }
            return new String(out);
        } else {
            char[] cArr = charData;
            if (reverseFlag) {
                char[] outChars = new char[cArr.length];
                int n = outChars.length;
                for (int i = 0; i < n; ++i) {
                    char ch = cArr[n - 1 - i];
                    outChars[i] = (char)(tbl[ch - acc] - key);
                }
                return new String(outChars);
            } else {
                int[] iArr = intData;
                char[] outChars = new char[iArr.length];
                int n = outChars.length;
                for (int i = 0; i < n; ++i) {
                    int v = iArr[n - 1 - i];
                    outChars[i] = (char)(tbl[v - acc] - key);
                }
                return new String(outChars);
            }
        }
    }

    private static int stateIndex = 0;
    private static int stateSlot = 1;

    @Override
    public void processEntries(SortedMap<Integer, TreeNode> entries) throws PageException {
        int slot = stateSlot;
        // These steps add 125 to stateSlot, so the starting value 1 gives 126 and the even branch
        // below.
        int shifted = slot - ~-(~(0x7d & ~0) & (0x7d | 0xffffffff)) - 1;
        int tmp = (shifted & -1) + (shifted | -1);
        stateIndex = tmp % 128;
        boolean empty;
        if (tmp % 2 != 0) {
            Integer from = FieldName.RANGE_START.getId();
            int maxVal = FieldName.RANGE_END.getIdNumber();
            // subMap excludes its upper key, so this odd path uses RANGE_END's number as is and
            // leaves that key itself out of the check.
            empty = entries.subMap(from, (maxVal & 0) + (maxVal ^ 0)).isEmpty();
        } else {
            Integer from = FieldName.RANGE_START.getId();
            int maxVal = FieldName.RANGE_END.getIdNumber();
            // This arithmetic equals maxVal + 1, which makes the RANGE_END key itself part of the
            // checked range.
            empty = entries.subMap(from, (~(maxVal & 1) & (maxVal | 1)) + ((maxVal & 1) << 1)).isEmpty();
        }
        if (empty) {
            Integer from = FieldName.RANGE_START.getId();
            int maxVal = FieldName.RANGE_END.getIdNumber();
            // The message is decoded only when the range is empty, just before the exception is
            // built.
            String msg = decodeString(null, null, "", 127).intern();
            throw new MismatchException(from, maxVal, msg);
        }
        int slot2 = stateIndex;
        // Adds 51 to stateIndex and stores the result modulo 128 in stateSlot for the next call.
        int tmp2 = (slot2 ^ 51) + ((slot2 & 51) << 1);
        stateSlot = tmp2 % 128;
        if (tmp2 % 2 == 0) {
            int quotient = 88 / 0;
        }
    }
}
