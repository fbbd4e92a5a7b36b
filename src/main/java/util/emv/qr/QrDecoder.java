/*
 * Turns QR text into an EmvTransactionInfo by validating it, parsing the results into a sorted
 * tree of branches and dispatching each branch to a builder. Each decode gets a fresh session and
 * sink from the provider, so no parse state carries over from one call to the next. Parse failures
 * come back as EmvException with their error codes.
 */
package util.emv.qr;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.welrotec.idp.mobile.qr.emv.EmvDecoder;
import com.welrotec.idp.mobile.qr.emv.EmvTransactionInfo;
import com.welrotec.idp.mobile.qr.emv.exception.EmvException;

import java.util.SortedMap;

import util.checks.Checks;
import util.checksum.ConfigValidator;
import util.checksum.PageException;
import util.emv.callback.TransactionInfoProvider;
import util.emv.handlers.DispatchHandler;
import util.idp.error.IdpFormatException;
import util.idp.tree.TreeNode;

public class QrDecoder implements EmvDecoder {

    final EmvProvider provider;

    public QrDecoder(@NonNull EmvProvider service) {
        Checks.checkNotNull(service);
        this.provider = service;
    }

    @Override
    @Nullable
    public EmvTransactionInfo decode(@NonNull String content) throws EmvException {
        Checks.checkNotNull(content);
        // A new session is used per call, so concurrent or repeated decodes do not share
        // validation results.
        ConfigValidator session = provider.newSession();
        TransactionInfoProvider builder = MpmProvider.createInfoProvider();
        try {
            session.validate(content);
            // The registry reads only what validate left in the session, so validate has to run
            // first.
            SortedMap branches = provider.newRegistry().parse(session.getResults());
            // The parsed map goes back to the session before any branch is dispatched.
            session.load(branches);
            DispatchHandler sink = provider.newSink();
            // SortedMap iterates in key order, so branches reach the sink sorted by key and each
            // value is cast to TreeNode.
            for (Object branch : branches.values()) {
                sink.process((TreeNode) branch, builder);
            }
        } catch (PageException e) {
            // Keeps the PageException's own code on the new exception and chains the cause.
            throw new EmvException(decodeStringConstant((byte) 56, -57, (short) 114, 2071004507, -1077237749).intern(), e.getCode(), e);
        } catch (IdpFormatException e) {
            // Format errors have no code of their own and are always reported with code 6.
            throw new EmvException(decodeStringConstant((byte) 56, -57, (short) 114, 2071004507, -1077237749).intern(), 6, e);
        }
        // Whatever the sink put into the builder; the method may return null.
        return builder.getTransactionInfo();
    }

    private static final byte[] encodedBytes = {-7, -53, 28, -51, -55, -66, 99, -59, -57, 10, 36, -55, -65, 12, 17, 88, 84, -70, 84, 9, 18, 92, -61, 7, 17, -57, 91, -62, 9, 17, -58, 88, 1, -66, 17, -57, 91, -62, 9, -124, -57, -105, 18, 81, 83, -63, 97, -66, -85};
    private static final short[] encodedShorts = null;
    private static final int shiftKey = 56;
    private static final int xorKey = -2071004507;
    private static final int seedKey = 1077237822;

    // Decodes an obfuscated string constant stored in encodedBytes.
    private static String decodeStringConstant(byte mask, int length, short delta, int offset, int base) {
        StringBuilder stringBuilder = new StringBuilder();
        // If length plus shiftKey is -1, the string length is read from the table instead of taken
        // from the argument.
        int count = length + shiftKey;
        boolean lengthStored = count == -1;
        if (lengthStored) {
            if (encodedBytes != null) {
                count = (byte) (encodedBytes[offset + xorKey] + shiftKey);
            } else {
                count = (short) (encodedShorts[offset + xorKey] + shiftKey);
            }
        }
        // A count of zero or less gives an empty string; otherwise the first char comes from base
        // plus seedKey, and each later char adds a masked table value, reading the table backwards
        // from index.
        if (count > 0) {
            int index = offset + count - 2 + xorKey + (lengthStored ? 1 : 0);
            char value = (char) (base + seedKey);
            stringBuilder.append(value);
            for (int i = 1; i < count; i++) {
                if (encodedBytes != null) {
                    value += (byte) (encodedBytes[index--] + delta) ^ mask;
                } else {
                    value += (short) (encodedShorts[index--] + delta) ^ mask;
                }
                stringBuilder.append(value);
            }
        }
        return stringBuilder.toString();
    }

}
